import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Help screen with a two-level navigation system:
 * <ul>
 *   <li>Main menu: 5-row table of contents</li>
 *   <li>Detail view: wrapped-text paragraphs with page/line navigation</li>
 * </ul>
 * Content is loaded from gexplain.txt.
 */
public class HelpScreen
{
    public final int MODE_MAIN_MENU = 0;
    public final int MODE_FRONT_MENU = 1;
    /** Wrap width for text in pixels. */
    private int textWidth = 115;

    /** Currently highlighted row in the table of contents. */
    private int selectedRow = 0;
    /** Selected option in paragraphs that offer a choice of two sub-topics. */
    private int subTopicChoice = 0;
    /** Number of rows in the table of contents. */
    private int rowCount = 5;
    /** Current page index in detail view. */
    private int pageIndex = 0;

    /** Number of text lines visible per page. */
    private int pageSize;
    /** Pixel height of the scroll track. */
    private int scrollTrackHeight = 90;
    /** Height of the scroll handle. */
    private int scrollHandleHeight = 0;
    /** Scroll step between pages in pixels. */
    private int scrollHandleStep = 0;
    /** Vertical pixel offset for text rendering. */
    private int textOffsetY = 0;

    /**
     * Index 0 holds the table-of-contents entries; indices 1-9 hold the topics it leads to.
     */
    private String[][] paragraphs;
    private String[] lines;
    private String[] titles;
    /** Operating mode: 1 = from the front menu, 0 = from main menu. */
    private int mode;
    private String title = "游戏说明";
    private Image divideImage;
    private SpriteFrames2 arrowSprite;
    private SpriteFrames2 numberSprites;
    private SpriteFrames2 okSprite;
    private SpriteFrames2 frameSprite;

    /** Number of entries in each paragraph. */
    private int[] paragraphCounts;
    /** Currently selected paragraph index (0 = TOC, 1-9 = detail). */
    private int topicIndex = 0;
    /** Entry index within the current paragraph. */
    private int paragraphInTopic = 0;
    /** Top offset of the scroll track. */
    private int scrollTrackTop;

    /** Loads help content from gexplain.txt and sets up display resources. */
    public void load(int sourceMode)
{
    // --- Menu frame sprite ---
    FrameData[] frames = new FrameData[4];
    // Four 17x18 cells cut from mb.png, one per corner of the dialog frame.
    frames[0] = new FrameData(0, 0, 17, 18, 7, 7);
    frames[1] = new FrameData(0, 18, 17, 18, 7, -160);
    frames[2] = new FrameData(17, 18, 17, 18, -128, -160);
    frames[3] = new FrameData(17, 0, 17, 18, -128, 7);
    frameSprite = new SpriteFrames2("mb.png", frames);

    // --- Parse content file ---
    String[] rawLines = readLines("gexplain.txt", "$");

    // Count paragraphs (lines marked with '>' separator)
    int paraCount = 0;
    // Header lines have the form "N>" with N > 0 digits before the marker; a '>' at position 0 is
    // not a header.
    for (int i = 0; i < rawLines.length; i++)
    {
        if (rawLines[i].indexOf(">") > 0)
        {
            paraCount++;
        }
    }

    paragraphCounts = new int[paraCount];
    paragraphs = new String[paraCount][];
    int pi = 0; // paragraph write index
    int ci = 0; // count write index

    for (int i = 0; i < rawLines.length; i++)
    {
        int sep = rawLines[i].indexOf(">");
        if (sep > 0)
        {
            // The text before '>' must be a plain integer, or parseInt throws and the load stops.
            int lineCount = Integer.parseInt(rawLines[i].substring(0, sep));
            paragraphs[pi++] = new String[lineCount];
            paragraphCounts[ci++] = lineCount;
            int j = 0;
            for (j = 0; j < lineCount; j++)
            {
                // The N tokens after the header are this paragraph's entries; the file must supply
                // at least N of them.
                paragraphs[pi - 1][j] = rawLines[i + j + 1];
            }
            // Skips the consumed entries so they are never scanned as headers. Example: header
            // "2>" at 0 gives entries 1 and 2, and scanning resumes at 3.
            i += j;
        }
    }

    // Initial paragraph 0 (TOC) wrapped for the menu view
    this.lines = TextUtil.wrapText(paragraphs[0][0], textWidth);
    // Titles are wrapped from the same TOC entry, so TOC row k also titles topic k+1.
    titles = TextUtil.wrapText(paragraphs[0][0], textWidth);
    // Decides which parent menu state the back key restores.
    this.mode = sourceMode;
    divideImage = Util.loadImage("divide.png");

    // --- Decorative sprites ---
    arrowSprite = new SpriteFrames2("arrowKey.mix");
    FrameData[] digitFrames = new FrameData[10];
    for (int d = 0; d < 10; d++)
    {
        // Digits sit side by side in the strip, 3 px wide each; digit 7 starts at x = 21.
        digitFrames[d] = new FrameData(d * 3, 0, 3, 5, 3, 0);
    }
    numberSprites = new SpriteFrames2("num3x5.png", digitFrames);
    okSprite = new SpriteFrames2("clrOk.mix");
}

    /**
     * Reads a text file from resources and splits it by the given delimiter.
     *
     * @param filename  resource name
     * @param delimiter token separator
     * @return array of tokens
     */
    public String[] readLines(String filename, String delimiter)
{
    String content = Util.readText(filename);

    TextTokenizer tokenizer = new TextTokenizer(content, delimiter);
    // countTokens sizes the array first, so the loop below fills it exactly.
    String[] tokens = new String[tokenizer.countTokens()];
    int i = 0;
    while (tokenizer.hasMoreTokens())
    {
        tokens[i] = tokenizer.nextToken();
        i++;
    }
    return tokens;
}

    /** Paints the help screen (TOC or detail view). */
    public void paint(Graphics g)
{
    int textOffsetX = 0;
    int rowHeight = 0;
    // Centres one text line in a 22 px band; a lineHeight of 14 gives an offset of 4.
    int centerOffset = (22 - TextUtil.lineHeight) / 2;
    GraphicsUtil.drawDialogFrame(g, frameSprite, okSprite, false);

    if (topicIndex == 0)
    {
        // --- Table of contents (main menu) ---

        // Content panel
        GraphicsUtil.drawBevelBox(g, GameCanvas.centerX - 60 + 8 - 10,
            GameCanvas.centerY - 73 + 27 - 7, 123, 128,
            16118249, 4667932, 7232055);

        // Row backgrounds
        for (int i = 0; i < rowCount; i++)
        {
            GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 45 - 10,
                GameCanvas.centerY - 38 + 23 * i - 10 + 2, 110, 23,
                2823190, 7232055);
        }

        g.setColor(0xffffff);
        g.drawString(title, GameCanvas.centerX,
            GameCanvas.centerY - 77 + centerOffset, Graphics.TOP | Graphics.HCENTER);

        // Selected row highlight
        GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 45 - 10,
            GameCanvas.centerY - 38 + selectedRow * 23 - 10 + 2,
            110, 23, 8218950, 2823190);

        textOffsetX = 30;
        textOffsetY = 16;
        rowHeight = 20;
        g.setColor(0xffffff);
    }
    else
    {
        // --- Detail view (paragraph content) ---

        // Content panel
        GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 59 - 10,
            GameCanvas.centerY - 56, 138, 133, 2823190, 7232055);

        // Map paragraph indices to title indices
        int titleIndex = topicIndex - 1;
        // Topics 6/7 are sub-topics opened from topic 3, and 8/9 from topic 4, so they reuse those
        // topics' titles.
        switch (topicIndex)
        {
            case 6:
            case 7:
                titleIndex = 2;
                break;
            case 8:
            case 9:
                titleIndex = 3;
                break;
        }

        textOffsetX = 55;
        rowHeight = TextUtil.lineHeight;

        // Special layout for paragraph 3 line 1 or 4 line 0 (two-option selection)
        if ((topicIndex == 3 && paragraphInTopic == 1)
            || (topicIndex == 4 && paragraphInTopic == 0))
        {
            // Text moves up three rows, and the bar adds those rows back, so the bar starts at 32
            // plus one row per choice.
            textOffsetY = 32 - rowHeight * 3;
            GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 25 - 10,
                GameCanvas.centerY - 73 + 20 + textOffsetY
                + subTopicChoice * rowHeight + rowHeight * 3,
                70, rowHeight, 8218950, 14797471);
            textOffsetX = 12;
        }

        // Title
        g.setColor(0xffffff);
        g.drawString(titles[titleIndex], GameCanvas.centerX,
            GameCanvas.centerY - 77 + centerOffset, Graphics.TOP | Graphics.HCENTER);
        drawScrollBar(g);
        g.setColor(0xffffff);
    }

    // Navigation arrows and page number
    if (topicIndex != 0 && paragraphCounts[topicIndex] > 1)
    {
        arrowSprite.drawFrame(g, 0, GameCanvas.centerX - 15,
            GameCanvas.centerY + 47 + 5 + 16);
        arrowSprite.drawFrame(g, 1, GameCanvas.centerX + 10,
            GameCanvas.centerY + 47 + 5 + 16);
        g.drawImage(divideImage, GameCanvas.centerX,
            GameCanvas.centerY + 49 + 5 + 16, Graphics.TOP | Graphics.HCENTER);
        GraphicsUtil.drawNumberIfValid(g, numberSprites, paragraphInTopic + 1,
            GameCanvas.centerX - 3, GameCanvas.centerY + 49 + 5 + 16, 4);
        GraphicsUtil.drawNumberIfValid(g, numberSprites,
            paragraphCounts[topicIndex],
            GameCanvas.centerX + 7, GameCanvas.centerY + 49 + 5 + 16, 4);
    }

    // Text content
    if (lines != null)
    {
        if (topicIndex == 0)
        {
            // TOC: single-line rows
            for (int row = 0; row < lines.length; row++)
            {
                // TOC rows are spaced 23 px to line up with the row panels drawn above.
                int drawY = GameCanvas.centerY - 73 + 20 + textOffsetY
                    + row * 23 - 8 + centerOffset;
                g.drawString(lines[row], GameCanvas.centerX, drawY, Graphics.TOP | Graphics.HCENTER);
            }
        }
        else
        {
            // Detail: paragraph lines with optional scroll
            if (pageIndex == pageCount() - 1)
            {
                // Last page (may be partial)
                int displayRow = 0;
                // The last page runs from its first line to the end, so it may hold fewer than
                // pageSize lines.
                for (int line = pageIndex * pageSize; line < lines.length; line++)
                {
                    g.drawString(lines[line],
                        GameCanvas.centerX - textOffsetX - 3,
                        GameCanvas.centerY - 73 + 20 + textOffsetY
                        + displayRow * rowHeight, 0);
                    displayRow++;
                }
            }
            else if (pageSize >= lines.length)
            {
                // Fits on one page
                for (int line = 0; line < lines.length; line++)
                {
                    int drawY = GameCanvas.centerY - 53 + textOffsetY + line * rowHeight;
                    g.drawString(lines[line], GameCanvas.centerX - textOffsetX, drawY, 0);
                }
            }
            else
            {
                // Full page with scrolling
                int displayRow = 0;
                // Every page before the last holds exactly pageSize lines.
                for (int line = pageIndex * pageSize; line < (pageIndex + 1) * pageSize; line++)
                {
                    g.drawString(lines[line], GameCanvas.centerX - textOffsetX,
                        GameCanvas.centerY - 53 + textOffsetY + displayRow * rowHeight, 0);
                    displayRow++;
                }
            }
        }
    }
}

    /** Draws the scroll indicator for detail view. */
    private void drawScrollBar(Graphics g)
{
    // The bar appears only when the text overflows one page.
    if (pageSize < lines.length)
    {
        // Scroll track
        g.setColor(0xa38952);
        g.fillRect(GameCanvas.centerX + 53 + 10,
            GameCanvas.centerY - 73 + scrollTrackTop, 2, scrollTrackHeight);

        // Scroll handle
        GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX + 52 + 10,
            GameCanvas.centerY - 73 + scrollTrackTop + pageIndex * scrollHandleStep,
            4, scrollHandleHeight, 13017954, 7226391);
    }
}

    /**
     * Handles key input for both TOC and detail views.
     */
    public void handleKey(int key)
{
    switch (key)
    {
        // From the TOC this leaves the help screen; from a topic it returns to the TOC.
        case Util.KEY_SOFT_RIGHT:
        case Util.KEY_0:
            if (topicIndex == 0)
            {
                if (mode == MODE_FRONT_MENU)
                {
                    MainMenuScreen.subState = MainMenuScreen.SUB_MAIN;
                }
                else if (mode == MODE_MAIN_MENU)
                {
                    MainMenu.systemPage = 0;
                }
                // Content is dropped here, so load must run again before the next paint.
                release();
                pageIndex = 0;
                selectedRow = 0;
            }
            else
            {
                selectTopic(0);
            }
            break;

        case Util.KEY_DOWN:
        case Util.KEY_8:
            // On the two-choice entries up/down toggle the choice instead of paging; XOR flips it
            // between 0 and 1.
            if (topicIndex == 3 && paragraphInTopic == 1)
            {
                subTopicChoice ^= 1;
            }
            else if (topicIndex == 4 && paragraphInTopic == 0)
            {
                subTopicChoice ^= 1;
            }
            else if (topicIndex == 0)
            {
                // Wraps from the last row back to the first.
                selectedRow++;
                if (selectedRow > rowCount - 1)
                {
                    selectedRow = 0;
                }
            }
            else
            {
                changePage(1);
            }
            break;

        case Util.KEY_UP:
        case Util.KEY_2:
            if (topicIndex == 3 && paragraphInTopic == 1)
            {
                subTopicChoice ^= 1;
            }
            else if (topicIndex == 4 && paragraphInTopic == 0)
            {
                subTopicChoice ^= 1;
            }
            else if (topicIndex == 0)
            {
                selectedRow--;
                if (selectedRow < 0)
                {
                    selectedRow = rowCount - 1;
                }
            }
            else
            {
                changePage(-1);
            }
            break;

        case Util.KEY_SOFT_LEFT:
        case Util.KEY_FIRE:
        case Util.KEY_5:
            if (topicIndex == 3 && paragraphInTopic == 1)
            {
                if (subTopicChoice == 0)
                {
                    selectTopic(6);
                }
                else
                {
                    selectTopic(7);
                }
            }
            else if (topicIndex == 4 && paragraphInTopic == 0)
            {
                if (subTopicChoice == 0)
                {
                    selectTopic(8);
                }
                else
                {
                    selectTopic(9);
                }
            }
            else if (topicIndex == 0)
            {
                // TOC rows 0-4 open topics 1-5.
                selectTopic(selectedRow + 1);
            }
            break;

        case Util.KEY_LEFT:
        case Util.KEY_4:
            changeParagraph(-1);
            break;

        case Util.KEY_6:
        case Util.KEY_RIGHT:
            changeParagraph(1);
            break;
    }
}

    /** Moves to the next/previous paragraph within a category. */
    private void changeParagraph(int delta)
{
    // Clamps to the entries that exist. Page and choice reset only when the entry actually
    // changed, so a press at either end keeps the current page.
    paragraphInTopic += delta;
    if (paragraphInTopic < 0)
    {
        paragraphInTopic = 0;
    }
    else if (paragraphCounts[topicIndex] - 1 < paragraphInTopic)
    {
        paragraphInTopic = paragraphCounts[topicIndex] - 1;
    }
    else
    {
        pageIndex = 0;
        subTopicChoice = 0;
    }
    // Rewraps and relays out even when clamped, which leaves the layout unchanged.
    lines = TextUtil.wrapText(paragraphs[topicIndex][paragraphInTopic], textWidth);
    layoutLines();
}

    /** Selects a paragraph by index. */
    private void selectTopic(int index)
{
    // All navigation state resets before the new topic's first entry is wrapped.
    this.selectedRow = 0;
    this.subTopicChoice = 0;
    this.pageIndex = 0;
    this.topicIndex = index;
    this.paragraphInTopic = 0;
    this.lines = TextUtil.wrapText(
        paragraphs[topicIndex][paragraphInTopic], textWidth);
    layoutLines();
}

    /** Moves between pages in the detail view. */
    private void changePage(int delta)
{
    // Paging clears the choice, then clamps pageIndex to 0..pageCount()-1.
    subTopicChoice = 0;
    pageIndex += delta;
    if (pageIndex < 0)
    {
        pageIndex = 0;
    }
    else if (pageIndex > pageCount() - 1)
    {
        pageIndex = pageCount() - 1;
    }
}

    /** Calculates visible lines per page and scrollbar dimensions. */
    private void layoutLines()
{
    // pageSize is the same in both branches. The track is shorter when the page indicator is drawn
    // below the text. A lineHeight of 14 gives 8 lines.
    if (paragraphCounts[topicIndex] > 1)
    {
        pageSize = 120 / TextUtil.lineHeight;
        scrollTrackHeight = 89;
    }
    else
    {
        pageSize = 120 / TextUtil.lineHeight;
        scrollTrackHeight = 102;
    }

    scrollTrackTop = 24;
    textOffsetY = 3;
    int pages = pageCount();
    // Requires at least one wrapped line, because zero pages throws ArithmeticException here.
    scrollHandleHeight = scrollTrackHeight / pages;
    scrollHandleStep = scrollHandleHeight;
    // The rounding remainder is added to the handle so that its last position ends at the bottom
    // of the track. Example: a 89 px track over 4 pages gives a step of 22 and a handle of 23, so
    // the last top is 66 and the bottom is 89.
    if (pages * scrollHandleHeight != scrollTrackHeight)
    {
        scrollHandleHeight += scrollTrackHeight - pages * scrollHandleHeight;
    }
}

    /** Returns the total number of pages in the current paragraph. */
    public int pageCount()
{
    // Ceiling division: 17 lines at 8 per page give 3 pages. An empty text gives 0.
    int count = lines.length / pageSize;
    if (lines.length % pageSize != 0)
    {
        count++;
    }
    return count;
}

    /** Releases all loaded content. */
    public void release()
{
    paragraphs = null;
    lines = null;
    titles = null;
    divideImage = null;
    arrowSprite = null;
    numberSprites = null;
    okSprite = null;
}
}
