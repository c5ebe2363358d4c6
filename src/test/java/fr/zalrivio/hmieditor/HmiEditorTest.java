package fr.zalrivio.hmieditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// At 854x480: rows X y 149 (field x 335, + x 403), rotation Y y 267, scale y 339; Reset, Cancel, Save y 373.
class HmiEditorTest {
    private static final String OPEN = "screen: HMI Editor\n";
    private static final String CLOSED = "screen: none\n";

    @TempDir
    Path gameDir;

    private String play(String... actions) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(new String[] {"--gameDir", gameDir.toString()},
                new ByteArrayInputStream(String.join("\n", actions).getBytes(StandardCharsets.UTF_8)),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    private Path config(String suffix) throws Exception {
        return Files.createDirectories(gameDir.resolve("config")).resolve("holdmyitems_editor.json" + suffix);
    }

    private JsonObject item(String id) throws Exception {
        return JsonParser.parseString(Files.readString(config(""))).getAsJsonObject().getAsJsonObject("items")
                .getAsJsonObject(id);
    }

    @Test
    void f8OpensTheEditor() throws Exception {
        assertEquals(OPEN, play("hold minecraft:stick", "key F8"));
    }

    @Test
    void bothCommandsOpenTheEditor() throws Exception {
        assertEquals(OPEN + CLOSED + OPEN, play("chat /hmieditor", "key ESCAPE", "chat /hmi_editor"));
    }

    @Test
    void editsShowLiveAndSaveWritesTheOffHandItem() throws Exception {
        final String out = play("offhand minecraft:shield", "key F8", "click 410 155", "click 246 272",
                "click 360 345", "key BACKSPACE", "type 2", "render first_person_left_hand", "click 360 380");
        assertEquals(OPEN + "render minecraft:shield first_person_left_hand translate 0.010 0.000 0.000 "
                + "rotate 0.0 90.0 0.0 scale 2.000 2.000 2.000\n" + CLOSED, out);
        assertEquals("{\"x\":0.01,\"y\":0.0,\"z\":0.0,\"rotX\":0.0,\"rotY\":90.0,\"rotZ\":0.0,\"scale\":2.0}",
                item("minecraft:shield").toString());
    }

    @Test
    void cancelAndEscapePutBackTheSavedTransform() throws Exception {
        Files.writeString(config(""), "{\"items\": {\"minecraft:stick\": {\"x\": 0.5}}}");
        final String out = play("hold minecraft:stick", "key F8", "click 410 155", "render", "key ESCAPE", "render",
                "key F8", "click 410 155", "click 250 380", "render");
        assertEquals("0.510 0.500 0.500",
                out.replaceAll("(?m)^(render .* translate (\\S+) .*|.*)$", "$2").replaceAll("\\s+", " ").trim());
    }

    @Test
    void emptyHandsShowOnlyTheCloseButton() throws Exception {
        assertEquals(OPEN + CLOSED, play("key F8", "click 170 371"));
        assertEquals(OPEN, play("hold minecraft:stick", "key F8", "click 170 371"));
    }

    @Test
    void firstPersonRenderingReadsTheFileSanitized() throws Exception {
        Files.writeString(config(""), "{\"items\": {\"minecraft:stick\": {\"x\": 0.5, \"rotZ\": 45, \"scale\": 2},"
                + " \"minecraft:apple\": {\"x\": NaN, \"y\": 0.25, \"scale\": -1}}}");
        final String out = play("hold minecraft:stick", "render", "render third_person_right_hand",
                "hold minecraft:apple", "render");
        assertTrue(out.contains("stick first_person_right_hand translate 0.500 0.000 0.000 rotate 0.0 0.0 45.0 scale 2.0")
                && out.contains("stick third_person_right_hand translate 0.000 0.000 0.000 rotate 0.0 0.0 0.0 scale 1.0")
                && out.contains("apple first_person_right_hand translate 0.000 0.250 0.000 rotate 0.0 0.0 0.0 scale 1.0"),
                out);
    }

    @Test
    void aMissingFileIsCreatedAndABrokenOneBackedUp() throws Exception {
        play("hold minecraft:stick", "render");
        assertEquals("{\n  \"items\": {}\n}", Files.readString(config("")));
        Files.writeString(config(""), "{broken");
        play("hold minecraft:stick", "key F8", "click 410 155", "click 360 380");
        assertEquals(0.01, item("minecraft:stick").get("x").getAsDouble());
        assertTrue(Files.list(gameDir.resolve("config")).anyMatch(file -> file.toString().contains(".json.broken-")));
    }

    @Test
    void numberFieldRefusesLettersTakesCommasClampsAndKeepsThreeDecimals() throws Exception {
        final String out = play("hold minecraft:stick", "key F8", "click 360 155", "key BACKSPACE", "type a1,5",
                "render", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type 9", "render", "key BACKSPACE",
                "type 0.12345", "click 360 380");
        assertTrue(out.contains("translate 1.500") && out.contains("translate 2.000"), out);
        assertEquals(0.123, item("minecraft:stick").get("x").getAsDouble());
    }

    @Test
    void saveIsActiveOnlyWhenChangedAndDefaultsRemoveTheEntry() throws Exception {
        Files.writeString(config(""), "{\"items\": {\"minecraft:stick\": {\"x\": 0.5}}}");
        assertEquals(OPEN + CLOSED, play("hold minecraft:stick", "key F8", "click 360 380", "click 60 380",
                "click 360 380"));
        assertNull(item("minecraft:stick"));
    }

    @Test
    void aFailedSaveKeepsTheEditorOpenAndSaysSo() throws Exception {
        Files.createDirectories(config(".tmp"));
        assertEquals(OPEN, play("hold minecraft:stick", "key F8", "click 410 155", "click 360 380", "screenshot s.png")
                .replaceAll("screenshot .*\\n", ""));
        final BufferedImage image = ImageIO.read(gameDir.resolve("s.png").toFile());
        assertTrue(IntStream.range(22, 130).anyMatch(x -> image.getRGB(x, 366) == 0xFFFF6B6B));
    }
}
