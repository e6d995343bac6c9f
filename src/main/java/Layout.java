/*
 * Draws one shared modal box from static state. setText or setTextWrapped fills lines, and
 * setLayout fixes the mode, button placement and a fallback box size. paint then draws the box for
 * the current mode. Mode 0 is a two-choice box using buttonLabels, with the choice at
 * selectedButton highlighted. Modes 1 and 2 show text only. When lines is set, each mode sizes and
 * centres its box from the line count; when lines is null, it uses dialogWidth and dialogHeight
 * instead, and mode 2 also uses the anchor.
 */
import javax.microedition.lcdui.Graphics;

class Layout {
    public static final int ACTION_NONE = 0;
    public static final int ACTION_FIRST = 1;
    public static final int ACTION_SECOND = 2;
    /**
     * Box fill, outer border and inner border colours passed to every drawRoundFrame call for the
     * main box.
     */
    public static int fillColor = 15190940;
    public static int whiteColor = 16777215;
    public static int innerBorderColor = 7232055;
    public static int textColor = 0;
    public static int buttonX;
    public static int buttonY;
    public static int buttonSpacing;
    /**
     * 0 gives a box with two choices, 1 a text box with a 5-pixel corner, and 2 a text box with a
     * 3-pixel corner. Any other value makes paint draw nothing.
     */
    public static int dialogMode;
    public static int textX;
    public static int textY;
    public static int dialogWidth;
    public static int dialogHeight;
    /**
     * 0 highlights the first button; any other value highlights the second. setLayout resets it to
     * 0.
     */
    public static int selectedButton;
    public static int anchorX;
    public static int anchorY;
    /**
     * false stacks the two buttons vertically at buttonX; true puts them side by side at fixed
     * offsets from the screen centre, ignoring buttonX.
     */
    public static boolean horizontal;
    public static boolean visible;
    /**
     * Two choice labels, shown in this order; index 0 is the first button.
     */
    public static final String[] buttonLabels = {"是", "否"};
    public static String[] lines;

    /**
     * Used only by mode 2 when lines is null, as the top-left corner of the box.
     */
    public static void setAnchor(int anchorX, int anchorY) {
        Layout.anchorX = anchorX;
        Layout.anchorY = anchorY;
    }

    /**
     * Wraps to a fixed width of 90. Passing null clears lines, which makes paint fall back to the
     * fixed-size box from setLayout.
     */
    public static void setText(String text) {
        if (text != null) {
            lines = TextUtil.wrapText(text, 90);
        } else {
            lines = null;
        }
    }

    public static void setTextWrapped(String text, int width) {
        if (text != null) {
            lines = TextUtil.wrapText(text, width);
        } else {
            lines = null;
        }
    }

    /**
     * Call this before paint for each new box: it sets every placement field at once and moves the
     * highlight back to the first button.
     */
    public static void setLayout(int buttonX, int buttonY, int buttonSpacing, int dialogMode, int textX, int textY, int dialogWidth, int dialogHeight) {
        selectedButton = 0;
        Layout.buttonX = buttonX;
        Layout.buttonY = buttonY;
        Layout.buttonSpacing = buttonSpacing;
        Layout.dialogMode = dialogMode;
        Layout.textX = textX;
        Layout.textY = textY;
        Layout.dialogWidth = dialogWidth;
        Layout.dialogHeight = dialogHeight;
    }

    public static void paint(Graphics graphics) {
        // In mode 0 with text, every y position is measured from the box top, centreY minus half
        // of menuHeight. That keeps the text, panels and labels aligned for any line count.
        if (dialogMode == 0) {
            if (lines != null) {
                int menuHeight;
                int menuWidth = 140;
                if (!horizontal) {
                    // Each text row takes lineHeight+1 and each button row takes lineHeight+10.
                    // With lineHeight 16 and 3 lines, the vertical box is 3*17 + 26*2 + 14 = 117
                    // high. The horizontal box holds one button row, giving 3*17 + 26 + 14 = 91.
                    menuHeight = (lines.length * (TextUtil.lineHeight + 1) + (TextUtil.lineHeight + 10) * 2) + 14;
                } else {
                    menuHeight = (lines.length * (TextUtil.lineHeight + 1) + TextUtil.lineHeight + 10) + 14;
                }
                GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - (menuWidth / 2), GameCanvas.centerY - (menuHeight / 2), menuWidth, menuHeight, fillColor, whiteColor, innerBorderColor, 5);
                if (!horizontal) {
                    // The first button panel starts just below the text rows, at box top + 7 +
                    // lines*(lineHeight+1). The second sits one button row plus a 2-pixel gap
                    // lower.
                    GraphicsUtil.drawRoundPanel(graphics, buttonX - 32, (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)), 65, TextUtil.lineHeight + 10, 2692112, 7035185);
                    GraphicsUtil.drawRoundPanel(graphics, buttonX - 32, (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)) + TextUtil.lineHeight + 10 + 2, 65, TextUtil.lineHeight + 10, 2692112, 7035185);
                } else {
                    // Side-by-side panels are each 50 wide: one spans centreX-55 to -5 and the
                    // other centreX+5 to +55, leaving a 10-pixel gap at the centre.
                    GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 55, (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)), 50, TextUtil.lineHeight + 10, 2692112, 7035185);
                    GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX + 5, (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)), 50, TextUtil.lineHeight + 10, 2692112, 7035185);
                }
                // The highlight redraws the chosen panel's outline with the same geometry as the
                // panel underneath, so the two always line up.
                if (selectedButton == 0) {
                    if (!horizontal) {
                        GraphicsUtil.drawRoundFrame(graphics, buttonX - 32, (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)), 65, TextUtil.lineHeight + 10, 8218950, 2692112, 2692112, 3);
                    } else {
                        GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - 55, (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)), 50, TextUtil.lineHeight + 10, 8218950, 2692112, 2692112, 3);
                    }
                } else if (!horizontal) {
                    GraphicsUtil.drawRoundFrame(graphics, buttonX - 32, (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)) + TextUtil.lineHeight + 10 + 2, 65, TextUtil.lineHeight + 10, 8218950, 2692112, 2692112, 3);
                } else {
                    GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX + 5, (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)), 50, TextUtil.lineHeight + 10, 8218950, 2692112, 2692112, 3);
                }
                graphics.setColor(textColor);
                if (lines != null) {
                    for (int i = 0; i < lines.length; i++) {
                        // Text rows start 5 below the box top, one every lineHeight+1 pixels,
                        // centred on the screen.
                        graphics.drawString(lines[i], GameCanvas.centerX, (GameCanvas.centerY - (menuHeight / 2)) + 5 + (i * (TextUtil.lineHeight + 1)), Graphics.TOP | Graphics.HCENTER);
                    }
                }
                graphics.setColor(16777215);
                if (!horizontal) {
                    for (int i2 = 0; i2 < 2; i2++) {
                        // Each vertical label sits 5 below the top of its panel; the i2*2 term
                        // adds the gap between panels.
                        graphics.drawString(buttonLabels[i2], buttonX, (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)) + 5 + (i2 * (TextUtil.lineHeight + 10)) + (i2 * 2), Graphics.TOP | Graphics.HCENTER);
                    }
                    return;
                }
                for (int i3 = 0; i3 < 2; i3++) {
                    // Horizontal labels are centred at centreX-30 and centreX+30, the middles of
                    // the two 50-wide panels.
                    graphics.drawString(buttonLabels[i3], (GameCanvas.centerX - 30) + (i3 * 60), (GameCanvas.centerY - (menuHeight / 2)) + 7 + (lines.length * (TextUtil.lineHeight + 1)) + TextUtil.lineHeight + 3, Graphics.TOP | Graphics.HCENTER);
                }
                return;
            }
            // Mode 0 without text: the box is dialogWidth by dialogHeight, centred on screen. The
            // buttons start 3 above buttonY, and the vertical layout places the second one
            // buttonSpacing lower.
            GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - (dialogWidth / 2), GameCanvas.centerY - (dialogHeight / 2), dialogWidth, dialogHeight, fillColor, whiteColor, innerBorderColor, 5);
            if (!horizontal) {
                // Without text the panels are only lineHeight+5 tall, shorter than in the
                // text-sized box.
                GraphicsUtil.drawRoundPanel(graphics, buttonX - 32, buttonY - 3, 65, TextUtil.lineHeight + 5, 2692112, 7035185);
                GraphicsUtil.drawRoundPanel(graphics, buttonX - 32, (buttonY + buttonSpacing) - 3, 65, TextUtil.lineHeight + 5, 2692112, 7035185);
            } else {
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 55, buttonY - 3, 50, TextUtil.lineHeight + 5, 2692112, 7035185);
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX + 5, buttonY - 3, 50, TextUtil.lineHeight + 5, 2692112, 7035185);
            }
            if (selectedButton == 0) {
                if (!horizontal) {
                    GraphicsUtil.drawRoundFrame(graphics, buttonX - 32, buttonY - 3, 65, TextUtil.lineHeight + 5, 8218950, 2692112, 2692112, 3);
                } else {
                    GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - 55, buttonY - 3, 50, TextUtil.lineHeight + 5, 8218950, 2692112, 2692112, 3);
                }
            } else if (!horizontal) {
                GraphicsUtil.drawRoundFrame(graphics, buttonX - 32, (buttonY + buttonSpacing) - 3, 65, TextUtil.lineHeight + 5, 8218950, 2692112, 2692112, 3);
            } else {
                GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX + 5, buttonY - 3, 50, TextUtil.lineHeight + 5, 8218950, 2692112, 2692112, 3);
            }
            graphics.setColor(textColor);
            if (lines != null) {
                for (int i4 = 0; i4 < lines.length; i4++) {
                    // In the fixed-size box, rows are placed from textY 22 pixels apart, not from
                    // the line height.
                    graphics.drawString(lines[i4], GameCanvas.centerX, textY + (i4 * 22), Graphics.TOP | Graphics.HCENTER);
                }
            }
            graphics.setColor(16777215);
            if (!horizontal) {
                for (int i5 = 0; i5 < 2; i5++) {
                    graphics.drawString(buttonLabels[i5], buttonX, buttonY + (i5 * buttonSpacing), Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                for (int i6 = 0; i6 < 2; i6++) {
                    graphics.drawString(buttonLabels[i6], (GameCanvas.centerX - 30) + (i6 * 60), buttonY, Graphics.TOP | Graphics.HCENTER);
                }
            }
        } else if (dialogMode == 1) {
            if (lines != null) {
                // Mode 1 with text: the box is 120 wide and lines*(lineHeight+1)+10 tall, centred
                // on screen. With lineHeight 16 and 2 lines it is 44 tall, with its top at
                // centreY-22.
                GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - 60, GameCanvas.centerY - (((lines.length * (TextUtil.lineHeight + 1)) + 10) / 2), 120, (lines.length * (TextUtil.lineHeight + 1)) + 10, fillColor, whiteColor, innerBorderColor, 5);
                graphics.setColor(textColor);
                if (lines != null) {
                    for (int i7 = 0; i7 < lines.length; i7++) {
                        // Rows start 5 below the same top edge used for the frame, so the text is
                        // centred in the box.
                        graphics.drawString(lines[i7], GameCanvas.centerX, (GameCanvas.centerY - (((lines.length * (TextUtil.lineHeight + 1)) + 10) / 2)) + 5 + (i7 * (TextUtil.lineHeight + 1)), Graphics.TOP | Graphics.HCENTER);
                    }
                    return;
                }
                return;
            }
            // Mode 1 without text: a centred box sized by setLayout; rows would start at textY, 20
            // apart.
            GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - (dialogWidth / 2), GameCanvas.centerY - (dialogHeight / 2), dialogWidth, dialogHeight, fillColor, whiteColor, innerBorderColor, 5);
            graphics.setColor(textColor);
            if (lines != null) {
                for (int i8 = 0; i8 < lines.length; i8++) {
                    graphics.drawString(lines[i8], GameCanvas.centerX, textY + (i8 * 20), Graphics.TOP | Graphics.HCENTER);
                }
            }
        } else if (dialogMode == 2) {
            if (lines != null) {
                // Same sizing as mode 1, but with a corner radius of 3 instead of 5.
                GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - 60, GameCanvas.centerY - (((lines.length * (TextUtil.lineHeight + 1)) + 10) / 2), 120, (lines.length * (TextUtil.lineHeight + 1)) + 10, fillColor, whiteColor, innerBorderColor, 3);
                graphics.setColor(textColor);
                if (lines != null) {
                    for (int i9 = 0; i9 < lines.length; i9++) {
                        graphics.drawString(lines[i9], GameCanvas.centerX, (GameCanvas.centerY - (((lines.length * (TextUtil.lineHeight + 1)) + 10) / 2)) + 5 + (i9 * (TextUtil.lineHeight + 1)), Graphics.TOP | Graphics.HCENTER);
                    }
                    return;
                }
                return;
            }
            // Mode 2 without text is the only case not centred: the box's top-left corner is at
            // the anchor set by setAnchor.
            GraphicsUtil.drawRoundFrame(graphics, anchorX, anchorY, dialogWidth, dialogHeight, fillColor, whiteColor, innerBorderColor, 3);
            graphics.setColor(textColor);
            if (lines != null) {
                for (int i10 = 0; i10 < lines.length; i10++) {
                    graphics.drawString(lines[i10], GameCanvas.centerX, textY + (i10 * 20), Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
    }
}
