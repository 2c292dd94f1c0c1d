/*
 * Checks how AIInterpreter.parse turns text containing @-prefixed lines into a StructureSpec. It
 * covers number extraction from loose wording, block-name normalising, defaults, size clamping and
 * the COPY and REPEAT rule maps.
 */
package com.selrino.resonance.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AIInterpreterTest {

    /**
     * Flattens the scalar fields in a fixed order, so one assertEquals compares them all.
     */
    private static List<Object> fields(AIInterpreter.StructureSpec spec) {
        return List.of(spec.type, spec.width, spec.length, spec.height, spec.material, spec.roof, spec.floor, spec.style);
    }

    @Test
    void parseReadsTheAtLinesAndCleansBlockNames() {
        AIInterpreter.StructureSpec spec = AIInterpreter.parse("""
                Here is your tower:
                @TYPE Tower
                @WIDTH 7 blocks
                @LENGTH 6
                @HEIGHT about 12
                @MATERIAL Stone Brick
                @ROOF minecraft:Wood Planks
                @FLOOR cobble
                @STYLE Gothic
                @FEATURES windows:2, Door, torches:true, banner:red
                """);
        // The chatter before the first @ line is ignored, numbers are pulled out of "7 blocks" and
        // "about 12", and loose names map to ids, for example "cobble" to cobblestone.
        assertEquals(List.of("tower", 7, 6, 12, "stone_bricks", "oak_planks", "cobblestone", "gothic"), fields(spec));
        // "windows:2" expands to two entries and "torches:true" becomes a bare flag, while
        // "banner:red" is kept whole.
        assertEquals(List.of("windows", "windows", "door", "torches", "banner:red"), spec.features);
    }

    @Test
    void missingOrUnusableValuesFallBackToDefaults() {
        AIInterpreter.StructureSpec spec = AIInterpreter.parse("@WIDTH 0\n@HEIGHT tall\n@FLOOR none\n@MATERIAL n/a");
        // Zero, a non-number, "none" and "n/a" all fall back; the roof, never given, defaults to
        // dark_oak_planks.
        assertEquals(List.of("custom", 5, 5, 4, "stone_bricks", "dark_oak_planks", "cobblestone", "default"), fields(spec));
        assertEquals(List.of(), spec.features);
        // Sizes above 64 are clamped to 64.
        assertEquals(List.of("custom", 64, 64, 64), fields(AIInterpreter.parse("@WIDTH 100000\n@LENGTH 65\n@HEIGHT 999999")).subList(0, 4));
    }

    @Test
    void copyAndRepeatRulesAndABadLineIsSkipped() {
        AIInterpreter.StructureSpec spec = AIInterpreter.parse(
                "@COPY window:mirror\n@COPY lonely\n@REPEAT pillar:count:4\n@REPEAT arch:every:2\n@REPEAT bell:count:many\n@TYPE house");
        // "@COPY lonely" has no colon and is dropped; REPEAT keeps only "count" rules with an
        // integer.
        assertEquals(Map.of("window", "mirror"), spec.copyRules);
        assertEquals(Map.of("pillar", 4), spec.repeatRules);
        // A skipped line does not stop parsing, so the later @TYPE still applies.
        assertEquals("house", spec.type);
    }
}
