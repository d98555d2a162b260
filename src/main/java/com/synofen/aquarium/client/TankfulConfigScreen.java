/*
 * Builds a client screen of seven labelled sliders that write straight into the fields of the
 * AquariumConfig.get() instance as they change, plus Cancel and Done buttons below them. Each
 * add*Slider helper turns the current config value into a 0–1 starting position, and its slider
 * maps that position back to the configured range and sends it to a setter lambda. Done persists
 * the in-memory values with AquariumConfig.save(); Cancel calls AquariumConfig.load() first. Both
 * buttons then switch back to the parent screen.
 */
package com.synofen.aquarium.client;

import com.synofen.aquarium.AquariumConfig;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Sliders-only config screen for Tankful. Sliders write straight into the
 * shared {@link AquariumConfig} instance; Done saves it, Cancel reloads the
 * saved values before returning to the parent screen.
 */
@Environment(EnvType.CLIENT)
public class TankfulConfigScreen extends class_437 {
    /**
     * Rows are 24 apart and sliders 20 high, leaving a 4-pixel gap; the first row sits at y=36, so
     * the seventh is at 36 + 6 × 24 = 180.
     */
    private static final int SLIDER_W = 220;
    private static final int SLIDER_H = 20;
    private static final int ROW_GAP = 24;
    private static final int TOP_OFFSET = 36;

    private static final int BUTTON_W = 100;
    private static final int BUTTON_H = 20;

    /**
     * Screen restored by Cancel, Done and method_25419.
     */
    private final class_437 parent;

    public TankfulConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Tankful Configuration"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        AquariumConfig cfg = AquariumConfig.get();
        // Centres the 220-wide column within field_22789; for example, a width of 480 gives x =
        // 130.
        int x = (this.field_22789 - SLIDER_W) / 2;
        int y = TOP_OFFSET;

        // Each getter/setter pair captures cfg, so a moved slider changes the live config
        // immediately, not only when Done is pressed.
        addIntSlider(x, y, "Max fish per cell", 1, 128, () -> cfg.maxFishPerCell, v -> cfg.maxFishPerCell = v); y += ROW_GAP;
        addIntSlider(x, y, "Max plants per cell", 1, 32, () -> cfg.maxPlantsPerCell, v -> cfg.maxPlantsPerCell = v); y += ROW_GAP;
        addIntSlider(x, y, "Max cluster size (cells)", 8, 16384, () -> cfg.maxClusterSize, v -> cfg.maxClusterSize = v); y += ROW_GAP;
        addDoubleSlider(x, y, "Wander inset (\u00d7 block)", 0.02, 0.40, 0.001, () -> cfg.wanderInset, v -> cfg.wanderInset = v); y += ROW_GAP;
        addDoubleSlider(x, y, "Wander speed (blocks/tick)", 0.005, 0.10, 0.001, () -> cfg.wanderSpeed, v -> cfg.wanderSpeed = v); y += ROW_GAP;
        addIntSlider(x, y, "Food motes per click", 1, 32, () -> cfg.foodPerClick, v -> cfg.foodPerClick = v); y += ROW_GAP;
        addIntSlider(x, y, "Food mote lifetime (ticks)", 20, 2400, () -> cfg.foodMaxAge, v -> cfg.foodMaxAge = v);

        int buttonsY = this.field_22790 - BUTTON_H - 10;
        int gap = 8;
        int totalButtonsW = BUTTON_W * 2 + gap;
        // The two 100-wide buttons plus the 8-pixel gap span 208 pixels, centred like the sliders.
        int buttonsX = (this.field_22789 - totalButtonsW) / 2;

        // Cancel: revert in-memory edits from the on-disk config before closing
        // the screen.
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> {
            // Re-reading the saved config discards values the sliders already wrote into memory.
            AquariumConfig.load();
            class_310.method_1551().method_1507(parent);
        }).method_46434(buttonsX, buttonsY, BUTTON_W, BUTTON_H).method_46431());

        // Done: commit edits to disk and close.
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> {
            AquariumConfig.save();
            class_310.method_1551().method_1507(parent);
        }).method_46434(buttonsX + BUTTON_W + gap, buttonsY, BUTTON_W, BUTTON_H).method_46431());
    }

    private void addIntSlider(int x, int y, String label, int min, int max,
                              IntSupplier getter, IntConsumer setter) {
        // For example, a value of 16 in the range 1..128 gives 15 / 127 ≈ 0.118. Math.max(1, ...)
        // avoids division by zero when min equals max.
        double initialNorm = (double) (getter.getAsInt() - min) / Math.max(1, max - min);
        IntSlider slider = new IntSlider(x, y, SLIDER_W, SLIDER_H, label, min, max, initialNorm, setter);
        method_37063(slider);
    }

    private void addDoubleSlider(int x, int y, String label, double min, double max, double step,
                                 DoubleSupplier getter, DoubleConsumer setter) {
        // The 1e-9 floor plays the same division guard role for equal double bounds. For example,
        // wanderInset 0.1 gives (0.1 − 0.02) / 0.38 ≈ 0.211.
        double range = Math.max(1e-9, max - min);
        double initialNorm = (getter.getAsDouble() - min) / range;
        DoubleSlider slider = new DoubleSlider(x, y, SLIDER_W, SLIDER_H, label, min, max, step, initialNorm, setter);
        method_37063(slider);
    }

    @Override
    public void method_25419() {
        // This exit neither saves nor reloads, so slider edits stay in memory without being
        // written.
        class_310.method_1551().method_1507(parent);
    }

    /** Int slider — translates normalized slider value to [min, max] int range. */
    @Environment(EnvType.CLIENT)
    private static final class IntSlider extends class_357 {
        private final String label;
        private final int min;
        private final int max;
        private final IntConsumer setter;

        IntSlider(int x, int y, int w, int h, String label, int min, int max,
                  double initialNorm, IntConsumer setter) {
            // The empty message is a placeholder. method_25346 replaces it once label, min and max
            // are assigned, so the label is filled only after those fields are set.
            super(x, y, w, h, class_2561.method_43473(), initialNorm);
            this.label = label;
            this.min = min;
            this.max = max;
            this.setter = setter;
            method_25346();
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470(label + ": " + currentInt()));
        }

        @Override
        protected void method_25344() {
            // The setter receives the same rounded value that the label displays.
            setter.accept(currentInt());
        }

        private int currentInt() {
            // For example, a position of 0.5 in the range 1..128 gives 1 + 63.5 = 64.5, which
            // rounds to 65.
            return (int) Math.round(min + this.field_22753 * (max - min));
        }
    }

    /** Double slider whose value is snapped to a fixed step. */
    @Environment(EnvType.CLIENT)
    private static final class DoubleSlider extends class_357 {
        private final String label;
        private final double min;
        private final double max;
        private final double step;
        private final DoubleConsumer setter;

        DoubleSlider(int x, int y, int w, int h, String label, double min, double max,
                     double step, double initialNorm, DoubleConsumer setter) {
            super(x, y, w, h, class_2561.method_43473(), initialNorm);
            this.label = label;
            this.min = min;
            this.max = max;
            this.step = step;
            this.setter = setter;
            method_25346();
        }

        @Override
        protected void method_25346() {
            // Locale.ROOT keeps '.' as the decimal separator. Three decimals match the 0.001 step
            // both double sliders use.
            method_25355(class_2561.method_43470(label + ": " + String.format(Locale.ROOT, "%.3f", currentDouble())));
        }

        @Override
        protected void method_25344() {
            setter.accept(currentDouble());
        }

        private double currentDouble() {
            // For example, a raw value of 0.0512 with step 0.001 gives 51.2, which rounds to 51
            // and is multiplied back to about 0.051.
            double raw = min + this.field_22753 * (max - min);
            // Snap to step
            return Math.round(raw / step) * step;
        }
    }
}
