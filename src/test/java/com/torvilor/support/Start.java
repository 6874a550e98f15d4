/*
 * Boots the app once, then reads steps from the start.steps property, one per line. follow turns
 * each step into one AppHost call, and show records the screen before the first step and after
 * every non-blank step. The record goes to a transcript file and numbered PNGs in target/screens.
 * A step that throws is written to the transcript and the run continues, so one bad step does not
 * lose the later screens.
 */
package com.torvilor.support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The start command's host (not a test: the normal test run leaves it out). Boots the app from its
 * manifest's launcher in Robolectric and follows the steps in the system property start.steps, one a
 * line; after each it prints the screen and writes a PNG of it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {
    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // Autoflush keeps the transcript current line by line, and try-with-resources closes it
        // even if show throws.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "transcript.txt")), true)) {
            AppHost host = new AppHost().launch();
            // n counts only non-blank steps and numbers both the transcript entries and the PNG
            // files; the start screen is 0.
            int n = 0;
            show(host, out, dir, n, "start");
            // With no property set, the default empty string splits into one blank line, which is
            // skipped, so only the start screen is recorded.
            for (String step : System.getProperty("start.steps", "").split("\n")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                n++;
                try {
                    // A limit of 3 keeps the rest of the line whole as the third word, so "type
                    // subject Router reboots" gives the text "Router reboots".
                    follow(host, step.trim().split(" ", 3));
                } catch (RuntimeException e) {
                    // This also catches a missing word (array index), a bad number or an unknown
                    // verb; the screen is still shown afterwards.
                    out.println("step failed: " + e);
                }
                show(host, out, dir, n, step.trim());
            }
        }
    }

    private static void follow(AppHost host, String[] w) {
        switch (w[0]) {
            case "tap": host.tap(w[1]); break;
            case "allow": host.allow(); break;
            // Text arguments are rejoined: "choose Edit profile" splits into choose, Edit, profile
            // and passes "Edit profile".
            case "scan": host.scan(w.length > 2 ? w[1] + " " + w[2] : w[1]); break;
            case "pull": host.pull(w[1]); break;
            case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
            case "pick": host.pick(w[1], Integer.parseInt(w[2])); break;
            case "choose": host.choose(w.length > 2 ? w[1] + " " + w[2] : w[1]); break;
            case "hold": host.hold(w[1], Integer.parseInt(w[2])); break;
            case "scroll": host.scroll(w[1]); break;
            case "submit": host.submit(w.length > 2 ? w[1] + " " + w[2] : w[1]); break;
            case "attach": host.attach(new File(w[1])); break;
            case "back": host.back(); break;
            // Relaunches only when no activity is current, so the step does nothing while a screen
            // is open.
            case "reopen": if (host.current() == null) { host.launch(); } break;
            case "wait": host.settle(w.length > 1 ? Long.parseLong(w[1]) : 3000); break;
            default: throw new IllegalArgumentException("unknown step " + w[0]);
        }
    }

    private static void show(AppHost host, PrintWriter out, File dir, int n, String step) throws Exception {
        out.println("== " + n + ": " + step);
        out.print(host.screen());
        // Screen text is always printed, but a PNG needs a current activity; %02d makes step 7
        // into 07.png.
        if (host.current() != null) {
            File png = new File(dir, String.format("%02d.png", n));
            host.picture(png);
            out.println("  picture: " + png.getPath());
        }
    }
}
