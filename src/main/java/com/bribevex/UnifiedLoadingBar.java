/*
 * Draws an animated progress bar into Rasterizer2D's current target using nothing but filled
 * boxes. It keeps no state: each call draws the outer frame and inner well, then a blue gradient
 * fill scaled to progress, then a two-ring outer glow. The pulse and shimmer are worked out from
 * System.currentTimeMillis on every call, so the bar only animates when it is redrawn repeatedly.
 * Later layers overwrite earlier ones, so the three steps must run in this order.
 */
package com.bribevex;

import com.bribevex.draw.Rasterizer2D;

public class UnifiedLoadingBar {
    private static final int DARK_GREY = 0x2A2A2A;
    private static final int MEDIUM_GREY = 0x404040;
    private static final int LIGHT_GREY = 0x606060;
    private static final int VERY_LIGHT_GREY = 0x808080;
    private static final int WHITE = 0xFFFFFF;
    private static final int SHADOW_COLOR = 0x1A1A1A;

    // Blue palette
    private static final int PROGRESS_BLUE = 0x4A90E2;
    private static final int PROGRESS_BLUE_LIGHT = 0x6BA3E8;
    private static final int SHIMMER_WHITE = 0xFFFFFF;

    private static final int BAR_WIDTH = 304;
    private static final int BAR_HEIGHT = 34;
    private static final int INNER_BAR_HEIGHT = 26;

    /**
     * Draws the shared loading bar without text
     */
    public static void drawLoadingBar(int centerX, int centerY, int progress, String label) {
        int barX = centerX - BAR_WIDTH / 2;
        int barY = centerY - BAR_HEIGHT / 2;
        // Progress is clamped to 0..100 and scaled to the 296 px inner width. 50 gives 148, 150
        // gives 296, and -5 gives 0.
        int fillWidth = (int)((Math.max(0, Math.min(100, progress)) / 100.0) * (BAR_WIDTH - 8));

        // Draw bar container (without any text)
        drawBarContainer(barX, barY);

        // Draw animated progress fill
        drawProgressFill(barX, barY, fillWidth);

        // Draw subtle glow effect
        drawBarGlow(barX, barY);
    }

    private static void drawBarContainer(int barX, int barY) {
        // Draw shadow
        Rasterizer2D.drawBox(barX + 2, barY + 2, BAR_WIDTH, BAR_HEIGHT, SHADOW_COLOR);

        // Main bar background
        Rasterizer2D.drawBox(barX, barY, BAR_WIDTH, BAR_HEIGHT, DARK_GREY);

        // Enhanced multi-layer border
        Rasterizer2D.drawBox(barX, barY, BAR_WIDTH, 1, VERY_LIGHT_GREY);
        Rasterizer2D.drawBox(barX, barY + 1, BAR_WIDTH, 1, LIGHT_GREY);
        Rasterizer2D.drawBox(barX, barY, 1, BAR_HEIGHT, VERY_LIGHT_GREY);
        Rasterizer2D.drawBox(barX + 1, barY + 1, 1, BAR_HEIGHT - 2, LIGHT_GREY);

        // Bottom and right borders
        Rasterizer2D.drawBox(barX, barY + BAR_HEIGHT - 1, BAR_WIDTH, 1, SHADOW_COLOR);
        Rasterizer2D.drawBox(barX + 1, barY + BAR_HEIGHT - 2, BAR_WIDTH - 2, 1, 0x202020);
        Rasterizer2D.drawBox(barX + BAR_WIDTH - 1, barY, 1, BAR_HEIGHT, SHADOW_COLOR);
        Rasterizer2D.drawBox(barX + BAR_WIDTH - 2, barY + 1, 1, BAR_HEIGHT - 2, 0x202020);

        // Inner background
        int innerX = barX + 4;
        int innerY = barY + 4;
        int innerWidth = BAR_WIDTH - 8;

        Rasterizer2D.drawBox(innerX, innerY, innerWidth, INNER_BAR_HEIGHT, SHADOW_COLOR);

        // Inner border
        Rasterizer2D.drawBox(innerX, innerY, innerWidth, 1, 0x101010);
        Rasterizer2D.drawBox(innerX, innerY + 1, innerWidth, 1, 0x151515);
        Rasterizer2D.drawBox(innerX, innerY, 1, INNER_BAR_HEIGHT, 0x101010);
        Rasterizer2D.drawBox(innerX + 1, innerY + 1, 1, INNER_BAR_HEIGHT - 2, 0x151515);
    }

    private static void drawProgressFill(int barX, int barY, int fillWidth) {
        // Zero progress draws no fill at all, leaving only the empty well.
        if (fillWidth <= 0) return;

        int innerX = barX + 4;
        int innerY = barY + 4;

        // Animated glow factor
        long time = System.currentTimeMillis();
        // Pulses between 0.4 and 1.0 every 2000 ms. At time%2000=500, sin is 1 and glow is 1.0.
        float glow = (float)(0.7 + 0.3 * Math.sin((time % 2000) / 2000.0 * Math.PI * 2));

        // Primary gradient fill
        for (int i = 0; i < INNER_BAR_HEIGHT - 4; i++) {
            float ratio = i / 22.0f;
            int startR = 0x6B;
            int startG = 0xA3;
            int startB = 0xE8;
            int color = (Math.min(255, (int)((int)(startR + (0x4A - startR) * ratio) * glow)) << 16)
                    | (Math.min(255, (int)((int)(startG + (0x90 - startG) * ratio) * glow)) << 8)
                    | Math.min(255, (int)((int)(startB + (0xE2 - startB) * ratio) * glow));
            
            if (fillWidth - 4 > 0) {
                Rasterizer2D.drawBox(innerX + 2, innerY + 2 + i, fillWidth - 4, 1, color);
            }
        }

        // Enhanced shimmer effect
        int shimmerPos = (int)((time % 1500) / 1500.0 * fillWidth);
        int shimmerWidth = Math.min(20, fillWidth / 4);

        if (shimmerPos < fillWidth && fillWidth > 10) {
            int shimmerX = Math.max(0, shimmerPos - shimmerWidth / 2);
            int shimmerEndX = Math.min(fillWidth - 4, shimmerPos + shimmerWidth / 2);
            int shimmerDrawWidth = shimmerEndX - shimmerX;

            if (shimmerDrawWidth > 0) {
                Rasterizer2D.drawBox(innerX + 2 + shimmerX, innerY + 2, shimmerDrawWidth, 2, SHIMMER_WHITE);
            }
        }

        // Subtle pulsing top highlight
        if (fillWidth > 4) {
            int highlightColor = (int)(255 * glow);
            // Red and green follow the glow while blue stays 255. At glow 0.4 both are 102, giving
            // 0x6666FF.
            highlightColor = (highlightColor << 16) | (highlightColor << 8) | 0xFF; // Blue-white highlight
            Rasterizer2D.drawBox(innerX + 2, innerY + 2, fillWidth - 4, 1, highlightColor);
        }
    }

    private static void drawBarGlow(int barX, int barY) {
        // Very subtle outer glow
        for (int i = 1; i <= 2; i++) {
            // Rings lie 1 and 2 px outside the bar, colored 0x2F2F3F and 0x343444.
            int glowColor = 0x2A2A3A + (i * 0x050505);

            // Top and bottom
            Rasterizer2D.drawBox(barX - i, barY - i, BAR_WIDTH + i * 2, 1, glowColor);
            Rasterizer2D.drawBox(barX - i, barY + BAR_HEIGHT + i - 1, BAR_WIDTH + i * 2, 1, glowColor);

            // Left and right
            Rasterizer2D.drawBox(barX - i, barY - i, 1, BAR_HEIGHT + i * 2, glowColor);
            Rasterizer2D.drawBox(barX + BAR_WIDTH + i - 1, barY - i, 1, BAR_HEIGHT + i * 2, glowColor);
        }
    }
}
