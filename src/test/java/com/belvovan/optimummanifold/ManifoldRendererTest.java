/*
 * Calls ManifoldRenderer.renderCustomManifold directly on a 640 by 360 frame with a chosen
 * progress and inspects the recorded draw calls. Each test writes a pack P and enables it through
 * TestGame.use. It then checks the bar, status messages, percent counter and title against
 * positions and sizes traced from that frame.
 */
package com.belvovan.optimummanifold;

import static com.belvovan.optimummanifold.TestGame.BAR_X;
import static com.belvovan.optimummanifold.TestGame.BAR_Y;
import static com.belvovan.optimummanifold.TestGame.barFill;
import static com.belvovan.optimummanifold.TestGame.blits;
import static com.belvovan.optimummanifold.TestGame.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvovan.optimummanifold.config.ManifoldConfigHolder;
import com.belvovan.optimummanifold.render.ManifoldRenderer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.Call;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the manifold draws. */
class ManifoldRendererTest {
    @TempDir Path game;

    @BeforeEach
    void newGame() {
        TestGame.at(game);
    }

    @Test
    void theBarTheStatusAndThePercentFollowTheProgress() {
        theme("""
                {"statusMessages": [{"text": "first", "from": 0, "to": 0.5}, {"text": "second", "from": 0.5, "to": 1}],
                 "progressPercent": {}}""");
        // A quarter of the 320-wide bar is 80; 0.25 falls in the first message's 0 to 0.5 range
        // and 0.75 in the second's.
        List<Call> quarter = draw(0.25F);
        assertEquals(80, barFill(quarter));
        assertEquals(List.of("first", "25%"), texts(quarter));
        assertEquals(List.of("second", "75%"), texts(draw(0.75F)));

        // A negative progress counts as unknown, so neither a status message nor a percent is
        // drawn.
        List<Call> unknown = draw(-1.0F);
        assertEquals(64, barFill(unknown)); // a sweeping fifth of the bar
        assertEquals(List.of(), texts(unknown));
    }

    @Test
    void aFramedBarIsDimmedPastTheProgress() {
        TestGame.write("P", "bar.png", TestGame.png(320, 12));
        theme("{\"progressBar\": {\"frames\": [\"bar.png\"]}}");
        List<Call> calls = draw(0.25F);
        assertEquals(List.of(BAR_X, BAR_Y, 320, 12), at(blits(calls).get(0)));
        // The framed image is drawn whole, then the last call darkens the part past progress: from
        // x 160+80, the remaining 240 of 320, in translucent black.
        Call dim = calls.get(calls.size() - 1);
        assertEquals(List.of(BAR_X + 80, BAR_Y, 240, 12), at(dim));
        assertEquals(0xB0000000, dim.color());
    }

    @Test
    void thePercentCounterAsScaledTextOrFromDigitImages() {
        theme("{\"progressPercent\": {\"scale\": 2, \"color\": \"#FF00FF\"}}");
        Call text = draw(0.42F).stream().filter(c -> "42%".equals(c.label())).findFirst().orElseThrow();
        // Translation and scale are cast to int before comparing, so fractional offsets are
        // truncated.
        assertEquals(List.of(302, 227, 2), List.of((int) text.translateX(), (int) text.translateY(), (int) text.scale()));
        assertEquals(0xFFFF00FF, text.color());

        List<String> digits = new ArrayList<>();
        for (int d = 0; d < 10; d++) {
            digits.add("\"" + d + ".png\"");
            TestGame.write("P", d + ".png", TestGame.png(5, 7));
        }
        TestGame.write("P", "pct.png", TestGame.png(5, 7));
        theme("{\"progressPercent\": {\"digits\": " + digits + ", \"percentSign\": \"pct.png\"}}");
        List<Call> glyphs = blits(draw(0.42F));
        // The second token of each label, split on slash or space, names the glyph texture: the
        // two digits of 42, then the percent sign, each 5 wide and placed 6 apart.
        assertEquals(List.of("digit_4", "digit_2", "digit_pct"), glyphs.stream().map(c -> c.label().split("[/ ]")[1]).toList());
        assertEquals(List.of(311, 317, 323), glyphs.stream().map(Call::x).toList());
    }

    @Test
    void anImageTitleIsDrawnAtItsSizeAndItsTextWhenThePngCannotBeDecoded() {
        byte[] png = TestGame.png(40, 10);
        TestGame.write("P", "title.png", png);
        theme("{\"title\": {\"text\": \"Title\", \"image\": \"title.png\"}}");
        List<Call> image = draw(0.5F);
        // The 40 by 10 title image is drawn at its own size, and the title text is then left out.
        assertEquals(List.of(300, 80, 40, 10), at(blits(image).get(0)));
        assertTrue(texts(image).isEmpty());

        TestGame.write("P", "title.png", Arrays.copyOf(png, 40)); // a header, then no pixels
        theme("{\"title\": {\"text\": \"Title\", \"image\": \"title.png\", \"scale\": 2, \"shadow\": true}}");
        // With the image undecodable, the title text is drawn instead, and shadow turns its call
        // kind into text+shadow.
        Call text = draw(0.5F).stream().filter(c -> "Title".equals(c.label())).findFirst().orElseThrow();
        assertEquals(List.of("text+shadow", 290, 80, 2), List.of(text.kind(), (int) text.translateX(), (int) text.translateY(), (int) text.scale()));
    }

    private static void theme(String manifoldJson) {
        TestGame.pack("P", manifoldJson);
        TestGame.use("file/P");
    }

    private static List<Call> draw(float progress) {
        // Passes 640 by 360, matching the size of the frame TestGame.frame records into.
        return TestGame.frame(ctx -> ManifoldRenderer.renderCustomManifold(ctx, 640, 360, ManifoldConfigHolder.get(), progress));
    }

    private static List<Integer> at(Call call) {
        return List.of(call.x(), call.y(), call.width(), call.height());
    }
}
