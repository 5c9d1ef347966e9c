/*
 * Runs the real sketch full screen with loadImage overridden, so the sketch receives a 100x100
 * picture in colour A whose pixel 9999 is B, while the real file is still loaded into shipped.
 * start blocks until sketch.pic is set, then points pixelIndex at the last pixel. Tests run in
 * name order and poll the live sketch through waitFor, each picking up the timeline where the
 * previous one left it.
 */
import static org.junit.Assert.*;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PApplet;
import processing.core.PImage;

// Starts the real sketch once (Processing opens one window a JVM) and checks its jobs in time order.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SketchTest {

static final int A = 0xFF2878C8;
static final int B = 0xFFDC3C0A;
static final int YELLOW = 0xFFFFFF00;

static String asked;
static PImage shipped;
static MeditationsForTheCoronapocalypse_1_0_1 sketch;

@BeforeClass
public static void start() {
    sketch = new MeditationsForTheCoronapocalypse_1_0_1() {
        public PImage loadImage(String name) {
            asked = name;
            shipped = super.loadImage(name);
            // one colour everywhere but the last pixel, so that the screen can be read
            PImage picture = createImage(100, 100, RGB);
            Arrays.fill(picture.pixels, A);
            picture.pixels[9999] = B;
            picture.updatePixels();
            return picture;
        }
    };
    PApplet.runSketch(new String[] { "--present", MeditationsForTheCoronapocalypse_1_0_1.class.getName() }, sketch);
    waitFor("start", () -> sketch.pic != null);
    // Starting at the last pixel makes the first fade target B, which test4 waits for before the
    // wrap to 0.
    sketch.pixelIndex = 9999;
}

static void waitFor(String job, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
        // Polls every 10 ms and fails once the 60 s deadline has passed.
        assertTrue(job + ": not seen within 60 s", System.currentTimeMillis() < end);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

static int rgb(int r, int g, int b) {
    // Packs opaque ARGB, so rgb(0x28, 0x78, 0xC8) equals A.
    return 0xFF000000 | r << 16 | g << 8 | b;
}

@Test
public void test1StartsFullScreen() {
    assertEquals(sketch.displayWidth, sketch.width);
    assertEquals(sketch.displayHeight, sketch.height);
}

@Test
public void test2LoadsTheDaysPicture() {
    // Adding 1 counts 1 January of year 1 as day 1; the expected name is that count mod 51, e.g.
    // day 102 gives "0.jpg".
    long day = LocalDate.now().toEpochDay() - LocalDate.of(1, 1, 1).toEpochDay() + 1;
    assertEquals(day % 51 + ".jpg", asked);
    assertNotNull("shipped " + asked, shipped);
    assertEquals(100, shipped.width);
}

@Test
public void test3ShowsMarksAndDimsThePicture() {
    // At 6 screen pixels per cell the picture spans 600, so centring puts its corner 300 left of
    // and above the middle.
    int left = sketch.width / 2 - 300;
    int top = sketch.height / 2 - 300;
    // pixel 9999 is x 99, y 99: the outline's left edge is one screen pixel left of its 6x6 cell
    waitFor("opening", () -> sketch.millis() >= 8000 || sketch.millis() >= 4000
            && sketch.get(sketch.width / 2, sketch.height / 2) == A
            && sketch.get(left + 99 * 6 - 1, top + 99 * 6 + 2) == YELLOW);
    // The wait also ends at 8 s, so this tells a timeout from success.
    assertTrue("opening: picture and marker not seen from 4 s to 8 s", sketch.millis() < 8000);
    waitFor("dimming", () -> sketch.millis() > 8000 && sketch.fadeOut < 255
            && (sketch.get(sketch.width / 2, sketch.height / 2) & 0xFF) < (A & 0xFF));
}

@Test
public void test4FadesThroughThePixels() {
    waitFor("fade to pixel 9999", () -> rgb(sketch.lastR, sketch.lastG, sketch.lastB) == B);
    assertEquals(9999, sketch.pixelIndex);
    waitFor("wrap to pixel 0", () -> sketch.pixelIndex == 0);
    waitFor("fade to pixel 0", () -> rgb(sketch.lastR, sketch.lastG, sketch.lastB) == A);
    waitFor("next pixel", () -> sketch.pixelIndex == 1);
    waitFor("screen in pixel 0's colour", () -> sketch.get(0, 0) == A);
}
}
