/*
 * Runs scripted game sessions through Play.run and checks the printed transcript for four things:
 * boss arena generation, the order of NPC voice lines, NPC immunity to damage, and NPC rendering.
 * Each test builds a command list and runs it in a fresh game directory. It then uses part to cut
 * out the block printed by one command, so an assertion only sees that command's output. The
 * checks match exact substrings, so the game's spacing, line breaks and entity numbering are part
 * of what is tested.
 */
package fr.talmero.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Boss arenas in world generation, and the NPCs: voices, invulnerability, rendering. */
class NpcTest {
    /**
     * Returns the text from the first occurrence of from up to, but not including, the next
     * occurrence of to that starts after it. Searching from start + 1 lets to be a prefix of from,
     * as with "> generate". Both markers must be present: a missing marker gives -1, and substring
     * then throws.
     */
    private static String part(String out, String from, String to) {
        int start = out.indexOf(from);
        return out.substring(start, out.indexOf(to, start + 1));
    }

    /** The four arenas in their colours on land; on the ocean (x < 0) nothing is built. */
    @Test
    void arenasAreBuiltOnDryLandOnly() {
        // The first four arenas are placed at positive x, on land. The two at x = -40 and x = -5
        // fall on ocean. The last command reads back one block of the arena generated at 200 8.
        String out = Play.run("login Alex", "generate talmero:laink_arena 40 40", "generate talmero:terracid_arena 8 8",
                "generate talmero:og_laink_arena 200 8", "generate talmero:og_terracid_arena 100 40",
                "generate talmero:terracid_arena -40 40", "generate talmero:og_laink_arena -5 40", "block 200 65 0");
        // The slice stops at the next "> generate", so it holds only the output of the first
        // arena.
        String laink = part(out, "> generate talmero:laink_arena", "> generate");
        // The game_table count line must be followed directly by the boss entity line, numbered #1
        // because it is the first entity spawned.
        assertTrue(laink.contains("minecraft:yellow_concrete: 44") && laink.contains("minecraft:stone_brick_wall: 4")
                && laink.contains("talmero:game_table: 6\n#1 talmero:laink at 40.5 65.0 36.5"), laink);
        // Cutting at the first "#" keeps only the block counts, which come before the spawned
        // boss's entity line.
        assertTrue(part(out, "> generate talmero:terracid_arena 8", "#").contains("minecraft:blue_concrete: 44"), out);
        for (String hard : List.of("og_laink_arena 200 8", "og_terracid_arena 100 40")) {
            // Each hard arena's slice runs up to the next command prompt.
            String arena = part(out, "> generate talmero:" + hard, "> ");
            for (String block : List.of("polished_blackstone_bricks", "polished_blackstone_wall: 53", "soul_lantern: 6",
                    "polished_blackstone_stairs: 1", "talmero:game_table: 6"))
                assertTrue(arena.contains(block), arena);
        }
        // The trailing newline pins each count to exactly 65, so a longer number such as 650
        // cannot match.
        assertTrue(out.contains("minecraft:lime_concrete: 65\n") && out.contains("minecraft:purple_concrete: 65\n"), out);
        // The hard bosses are #3 and #4 because the two earlier arenas spawned #1 and #2.
        assertTrue(out.contains("#3 talmero:og_laink at 200.5 65.0 1.5") && out.contains("#4 talmero:og_terracid at 104.5 65.0 33.5"), out);
        // The reported chunks match x >> 4 and z >> 4: -40 gives -3, 40 gives 2, and -5 gives -1.
        assertTrue(out.contains("> generate talmero:terracid_arena -40 40\nnothing generated in chunk -3 2\n"
                + "> generate talmero:og_laink_arena -5 40\nnothing generated in chunk -1 2\n"), out);
        // The block query is the last command, so its line must end the transcript.
        assertTrue(out.endsWith("200 65 0: minecraft:polished_blackstone_stairs[facing=north]\n"), out);
    }

    /**
     * Left to tick, vendors and bosses speak in turn, never two lines within 140 ticks, and each line is first
     * silenced for the players within 64 blocks only; clicks make them speak at once.
     */
    @Test
    void voicesTakeTurnsAndSilenceNearbyPlayers() {
        // Bea logs in last, so she makes the clicks. Entities #1 to #5 stand near the origin, and
        // the second Bob Lennon at x = 200 is far from both players. Interacts 2, 3 and 4 target
        // Fanta, Siphano and Laink.
        List<String> s = new ArrayList<>(List.of("login Alex", "login Bea", "summon talmero:bob_lennon 2 65 2",
                "summon talmero:fanta 4 65 2", "summon talmero:siphano 6 65 2", "summon talmero:laink 8 65 2",
                "summon talmero:og_terracid 10 65 2", "summon talmero:bob_lennon 200 65 2",
                "interact 2", "interact 3", "key 41", "interact 4"));
        // Three hundred commands of 10 ticks give 3000 ticks of idle time.
        for (int i = 0; i < 300; i++) s.add("tick 10");
        String out = Play.run(s);
        // The click slice runs from the first interact to the first tick command.
        String clicks = part(out, "> interact 2", "> tick");
        assertTrue(clicks.contains("[Bea] trades with Fanta:"), clicks);
        // Each clicked NPC's voice must be preceded directly by a stop of og_terracid's voice.
        for (String who : List.of("fanta (neutral) at 4.0", "siphano (neutral) at 6.0", "laink (neutral) at 8.0"))
            assertTrue(clicks.contains("stop sound talmero:og_terracid (neutral)\nsound talmero:" + who), clicks);
        assertTrue(clicks.contains("[Bea] screen opened: RulesScreen"), clicks);
        // tick counts elapsed ticks, last is the tick of the previous voice, and stops counts
        // per-player stop lines since that voice.
        int tick = 0, last = 0, stops = 0;
        Set<String> speakers = new HashSet<>();
        // Only the lines after the clicks are scanned.
        for (String line : out.substring(out.indexOf("> tick")).split("\n")) {
            if (line.equals("> tick 10")) tick += 10;
            else if (line.contains("] stop sound talmero:")) stops++;
            else if (line.startsWith("sound talmero:")) {
                // last starts at 0, so the first idle voice may not come before tick 140 either.
                assertTrue(tick - last >= 140, "two voices within 140 ticks at " + tick);
                // A voice from the NPC at x = 200 must be preceded by no stop line, because no
                // player is within 64 blocks of it. Every other voice must be preceded by exactly
                // 14.
                assertEquals(line.contains(" at 200.0 ") ? 0 : 14, stops, line);
                // The key is the text before " at ", such as "sound talmero:fanta (neutral)". Both
                // Bob Lennons therefore count as one speaker.
                speakers.add(line.substring(0, line.indexOf(" at ")));
                last = tick;
                stops = 0;
            }
        }
        assertTrue(speakers.size() >= 4, speakers.toString());
    }

    /** Survival hits do nothing; a creative player's hit removes the vendor. */
    @Test
    void npcsCannotBeHurt() {
        // #1 is the vendor and #2 the boss. Both survival attacks must have no effect, and after
        // the creative attack #1 no longer exists.
        String out = Play.run("login Alex", "summon talmero:bob_lennon 2 65 2", "summon talmero:laink 4 65 2",
                "attack 1", "attack 2", "interact 1", "gamemode creative", "attack 1", "render 1");
        // The attacks print nothing, so the prompts follow one another directly, and the vendor
        // still trades.
        assertTrue(out.contains("> attack 1\n> attack 2\n> interact 1\n[Alex] trades with Bob Lennon:"), out);
        // The removed vendor can no longer be rendered.
        assertTrue(out.endsWith("> attack 1\n#1 talmero:bob_lennon removed\n> render 1\nerror: no entity #1\n"), out);
    }

    /** Each NPC is drawn with the player model, slim for Terracid and the hard bosses, in its own skin. */
    @Test
    void npcsRenderAsPlayersWithTheirSkins() {
        List<String> s = new ArrayList<>(List.of("login Alex"));
        List<String> ids = List.of("bob_lennon", "fanta", "siphano", "laink", "terracid", "og_laink", "og_terracid");
        // Login spawns no numbered entity, so the n-th summon becomes entity #n and render n shows
        // ids[n - 1].
        for (String id : ids) s.add("summon talmero:" + id + " 2 65 2");
        for (int n = 1; n <= ids.size(); n++) s.add("render " + n);
        String out = Play.run(s);
        for (String id : ids) {
            // The slim model is expected for terracid and for every og_ boss.
            String model = id.equals("terracid") || id.startsWith("og_") ? "player_slim (slim)" : "player (wide)";
            assertTrue(out.contains("[Alex] model " + model + " texture talmero:textures/entity/" + id
                    + ".png at 2.000 65.000 2.000 scale 0.9375\n"), out);
        }
        // Fanta's render line must be followed directly by the binder she holds in her right hand.
        assertTrue(out.contains("texture talmero:textures/entity/fanta.png at 2.000 65.000 2.000 scale 0.9375\n"
                + "[Alex] item talmero:binder in right hand\n"), out);
        // If any render number had no entity, an "error" line would appear.
        assertFalse(out.contains("error"), out);
    }
}
