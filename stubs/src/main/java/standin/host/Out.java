// Stand-in host (not part of Minecraft): where everything a player would see is printed.
package standin.host;

import java.io.PrintStream;

public final class Out {
    /** Set by the host at each start; tests point it at a buffer. */
    public static PrintStream out = System.out;

    /** One line of output. */
    public static void line(String text) {
        out.println(text);
        out.flush();
    }

    /** One line seen by one player (or "client" for the title client). */
    public static void to(String who, String text) {
        line("[" + who + "] " + text);
    }

    private Out() {}
}
