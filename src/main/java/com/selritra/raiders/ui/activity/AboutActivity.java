/*
 * Shows the about page: the version line is filled with a label string followed by the installed
 * package's versionName, and a title bar is set up with a left arrow in slot 0 that closes the
 * page when onTitleClick receives id 0.
 */
package com.selritra.raiders.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.utility.Util;

import nxys.caredsp.com.R;

/**
 * @Description 关于页面，显示应用的版本信息
 *
 */
public class AboutActivity extends TitleActivity implements TitleActivity.OnTitleClickListener {
    
    @Override
    public View getContentView() {
        View contentView = getLayoutInflater().inflate(R.layout.activity_about,
                null);
        TextView versionName = (TextView) contentView
                .findViewById(R.id.ab_tv_version);
        
        PackageInfo pi = null;
        try {
            // The lookup is for this app's own package, and flags 0 ask only for the basic
            // PackageInfo fields, which include versionName.
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            
        } catch (PackageManager.NameNotFoundException e) {
            
            e.printStackTrace();
        }
        versionName.setText(getString(R.string.version_desc) + pi.versionName);
        initTitle();
        return contentView;
    }
    
    private void initTitle() {
        setTitleText(getString(R.string.title_about));
        requestShowTitle();
        ImageView leftImageView = new ImageView(this);
        leftImageView.setImageResource(R.drawable.title_left_arrow);
        leftImageView.setContentDescription(getString(R.string.back));
        // Slot 0 is the id that later reaches onTitleClick; the arrow is sized 11 by 18 units,
        // each converted to pixels through Util.getPx.
        setTitleView(0, leftImageView, Util.getPx(this, 11), Util.getPx(this, 18));
        setOnTitleClickListener(this);
    }
    
    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case 0:
                onActivityFinish();
                break;
            
            default:
                break;
        }
    }
    
}
