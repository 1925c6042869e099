package com.selritra.raiders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stub server, opens the activity named by -Dactivity
 * (default MainActivity) in Robolectric, lets its loading finish, prints the texts on screen and
 * saves a screenshot as target/&lt;activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppTestUtil.startServer();
		// Screens bind DownloadService; without a registered binder that bind would get no
		// service.
		AppTestUtil.bindDownloadService();
		String name = System.getProperty("activity", "MainActivity");
		// The name is resolved in the ui.activity package; an unknown name fails with
		// ClassNotFoundException.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class
				.forName("com.selritra.raiders.ui.activity." + name);
		Activity activity = Robolectric.buildActivity(activityClass).setup().get();
		// Four seconds let network loads land before the screen is read and drawn.
		AppTestUtil.settle(4000);

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " ==");
		for (String text : AppTestUtil.shownTexts(root)) {
			System.out.println(text);
		}
		// createBitmap rejects a zero width or height, so the root must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		String file = "target/" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
