// Stand-in for the game's launcher (not served by any registry here): sets up Mixin and starts the stand-in game, with every mod on the class path, on a script of player actions.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.mixin.MixinSetup;

public final class Main {
    private Main() {
    }

    /** Plays the script named on the command line, or standard input. */
    public static void main(String[] args) throws Exception {
        // Plays a script of actions, read from the file named by the first argument or else from
        // standard input, unlike the game's launcher, whose main reads launch options and opens a
        // window.
        Reader script = args.length > 0 ? Files.newBufferedReader(Path.of(args[0])) : new InputStreamReader(System.in, StandardCharsets.UTF_8);
        run(script, System.out);
    }

    /** Plays a script and returns what the player saw. */
    public static String play(String script) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        PrintStream console = System.out;
        System.setOut(out);
        try {
            run(new StringReader(script), out);
        } catch (Exception e) {
            throw new RuntimeException(bytes.toString(StandardCharsets.UTF_8), e);
        } finally {
            System.setOut(console);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void run(Reader script, PrintStream out) throws Exception {
        GameClassLoader loader = new GameClassLoader(classPath(), Main.class.getClassLoader());
        MixinSetup.start(loader);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Class<?> game = Class.forName("net.minecraft.client.main.Game", true, loader);
            game.getMethod("run", BufferedReader.class, PrintStream.class).invoke(null, new BufferedReader(script), out);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static URL[] classPath() throws MalformedURLException {
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) urls[i] = new File(entries[i]).toURI().toURL();
        return urls;
    }
}
