package com.rensaza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rensaza.ui.Act_Login;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the host's part of starting the app (README). It starts the stand-in shop server,
 * runs the launcher activity under Robolectric and leaves a picture of its screen in
 * target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Act_Login login = start(Act_Login.class);
        settle();
        View screen = login.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The launcher's screen is in target/launch.png");
    }
}
