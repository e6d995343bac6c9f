import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemTable {
    public static final int ITEM_COUNT = 42;
    
    public static final int CATEGORY_0 = 0;
    public static final int CATEGORY_1 = 1;
    public static final int CATEGORY_2 = 2;
    public static final int CATEGORY_3 = 3;
    public static final int CATEGORY_4 = 4;
    public static final int CATEGORY_5 = 5;
    public static final int CATEGORY_29 = 29;
    public static final int CATEGORY_30 = 30;
    public static final int CATEGORY_31 = 31;
    public static final int CATEGORY_32 = 32;
    public static final int CATEGORY_33 = 33;
    
    public static int mode;
    private Image[] images = new Image[ITEM_COUNT];
    private String[] names;
    private int[] categories = new int[ITEM_COUNT];
    private int[] attrZero, attrOne, attrTwo, attrThree, attrFour;
    private int[] costs;
    private int[] percents;
    private int[][] rowsFirst, rowsSecond, rowsThird, rowsFourth;
    public static ItemTable instance;

    public void release() {
        images = null;
        names = null;
        categories = null;
        attrZero = null;
        attrOne = null;
        attrTwo = null;
        attrThree = null;
        attrFour = null;
        costs = null;
        percents = null;
        rowsFirst = (int[][]) null;
        rowsSecond = (int[][]) null;
        rowsThird = (int[][]) null;
        rowsFourth = (int[][]) null;
    }

    public void drawItem(Graphics g, int itemIndex, int x, int y) {
        g.drawImage(images[itemIndex], x, y, 0);
    }

    public ItemTable(int mode) {
        costs = new int[]{400, 1000, 4000, 8000, 15000, 25, 80, 150, 20, 70, 100, 30, 140, 300, 100, 500, 1000, 5000, 10000, 300, 1000, 3000, 7000, 10000, 300, 1000, 3000, 7000, 10000, 10000, 12000, 8000, 9000, 8000, 9000, 8000, 9000};

        ItemTable.instance = this;
        ItemTable.mode = mode;
        attrZero = new int[37];
        attrOne = new int[37];
        attrTwo = new int[37];
        attrThree = new int[37];
        attrFour = new int[37];
        Util.mediumBuffer.load("itmapt.pt");
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 37; ++j) {
                switch (i) {
                    default: {
                        break;
                    }
                    case 4: {
                        attrFour[j] = Util.mediumBuffer.data[j + 37 * i];
                        break;
                    }
                    case 3: {
                        attrThree[j] = Util.mediumBuffer.data[j + 37 * i];
                        break;
                    }
                    case 0: {
                        attrZero[j] = Util.mediumBuffer.data[j + 37 * i];
                        break;
                    }
                    case 1: {
                        attrOne[j] = Util.mediumBuffer.data[j + 37 * i];
                        break;
                    }
                    case 2: {
                        attrTwo[j] = Util.mediumBuffer.data[j + 37 * i];
                    }
                }
            }
        }
        rowsFirst = new int[6][5];
        rowsSecond = new int[6][5];
        rowsThird = new int[6][5];
        rowsFourth = new int[6][5];
        Util.mediumBuffer.load("irein.rin");
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 6; ++j) {
                for (int k = 0; k < 5; ++k) {
                    switch (i) {
                        case 0: {
                            rowsFirst[j][k] = Util.mediumBuffer.data[k + 5 * j + 30 * i];
                            break;
                        }
                        case 1: {
                            rowsSecond[j][k] = Util.mediumBuffer.data[k + 5 * j + 30 * i];
                            break;
                        }
                        case 2: {
                            rowsThird[j][k] = Util.mediumBuffer.data[k + 5 * j + 30 * i];
                            break;
                        }
                        case 3: {
                            rowsFourth[j][k] = Util.mediumBuffer.data[k + 5 * j + 30 * i];
                            break;
                        }
                    }
                }
            }
        }
        Util.mediumBuffer.load("pinc.num");
        percents = new int[12];
        for (int i = 0; i < 12; ++i) {
            percents[i] = Util.mediumBuffer.data[i] & 0xFF;
        }
        names = TextUtil.splitText("itm.txt", "#");
        for (int i = 0; i < ITEM_COUNT; ++i) {
            if (i < 5) {
                categories[i] = 2;
            } else if (i > 4 && i < 14) {
                categories[i] = 3;
            } else if (i > 13 && i < 19) {
                categories[i] = 1;
            } else if (i > 18 && i < 29) {
                categories[i] = 0;
            } else if (i > 28 && i < 33) {
                categories[i] = 4;
            } else if (i == 33) {
                categories[i] = 5;
            } else if (i == 34 || i == 35) {
                categories[i] = 2;
            } else if (i == 36 || i == 37) {
                categories[i] = 1;
            } else if (i >= 38 || i <= 42) {
                categories[i] = 0;
            }
        }
        for (int i = 0; i < 19; ++i) {
            Util.loadAnimation(images, 0, "item", 0, 18);
        }
        for (int i = 29; i < 34; ++i) {
            Util.loadAnimation(images, 24, "item", 29, 33);
        }
        int i = 34;
        while (i <= 37) {
            Util.loadAnimation(images, 34, "item", 34, 37);
            ++i;
        }
    }

    public void loadSlots(int mode) {
        if (mode == 0) {
            for (int i = 19; i < 24; ++i) {
                Util.loadAnimation(images, 19, "item", 19, 23);
            }
            for (int i = 38; i <= 39; ++i) {
                Util.loadAnimation(images, 38, "item", 38, 39);
            }
        } else {
            for (int i = 24; i < 29; ++i) {
                Util.loadAnimation(images, 19, "item", 24, 28);
            }
            for (int i = 38; i <= 39; ++i) {
                Util.loadAnimation(images, 38, "item", 40, 41);
            }
        }
    }

    public int getPercent(int categoryIndex) {
        return percents[categoryIndex - 5];
    }

    public int[] sumFirstRows(int rowsToSum) {
        int[] sums = new int[5];
        int rowIndex = 0;
        for (int i = 1; i < rowsToSum; ++i) {
            sums[0] += rowsFirst[rowIndex][0];
            sums[1] += rowsFirst[rowIndex][1];
            sums[2] += rowsFirst[rowIndex][2];
            sums[3] += rowsFirst[rowIndex][3];
            sums[4] += rowsFirst[rowIndex][4];
            ++rowIndex;
        }
        return sums;
    }

    public int[] sumSecondRows(int rowsToSum) {
        int[] sums = new int[5];
        int rowIndex = 0;
        for (int i = 1; i < rowsToSum; ++i) {
            sums[0] += rowsSecond[rowIndex][0];
            sums[1] += rowsSecond[rowIndex][1];
            sums[2] += rowsSecond[rowIndex][2];
            sums[3] += rowsSecond[rowIndex][3];
            sums[4] += rowsSecond[rowIndex][4];
            ++rowIndex;
        }
        return sums;
    }

    public int[] sumThirdRows(int rowsToSum) {
        int[] sums = new int[5];
        int rowIndex = 0;
        for (int i = 1; i < rowsToSum; ++i) {
            sums[0] += rowsThird[rowIndex][0];
            sums[1] += rowsThird[rowIndex][1];
            sums[2] += rowsThird[rowIndex][2];
            sums[3] += rowsThird[rowIndex][3];
            sums[4] += rowsThird[rowIndex][4];
            ++rowIndex;
        }
        return sums;
    }

    public int[] sumFourthRows(int rowsToSum) {
        int[] sums = new int[5];
        int rowIndex = 0;
        for (int i = 1; i < rowsToSum; ++i) {
            sums[0] += rowsFourth[rowIndex][0];
            sums[1] += rowsFourth[rowIndex][1];
            sums[2] += rowsFourth[rowIndex][2];
            sums[3] += rowsFourth[rowIndex][3];
            sums[4] += rowsFourth[rowIndex][4];
            ++rowIndex;
        }
        return sums;
    }

    public String getName(int index) {
        if (index > -1 && index < ITEM_COUNT) {
            String name = null;
            // mode 1 uses the alternate entries for items 19-23 and 38-39
            if (mode == 1 && index >= 19 && index <= 23) {
                name = names[index + 5];
            } else if (mode == 1 && index >= 38 && index <= 39) {
                name = names[index + 2];
            } else {
                name = names[index];
            }
            return name;
        }
        return null;
    }

    public Image getImage(int imageIndex) {
        if (imageIndex > 28 && imageIndex < 34) {
            imageIndex -= 5;
        }
        if (imageIndex > -1 && imageIndex < ITEM_COUNT) {
            return images[imageIndex];
        }
        return null;
    }

    public int getCategory(int itemIndex) {
        if (itemIndex >= 0 && itemIndex < ITEM_COUNT) {
            return categories[itemIndex];
        }
        return -1;
    }

    public int getAttrZero(int structIndex) {
        int result = -1;
        if (structIndex >= 0 && structIndex < ITEM_COUNT) {
            if (mode == 1 && structIndex >= 19 && structIndex <= 23) {
                result = attrZero[structIndex + 5];
            } else if (structIndex >= 34 && structIndex <= 39) {
                if (mode == 1 && structIndex >= 38 && structIndex <= 39) {
                    result = attrZero[structIndex + 2 - 5];
                } else {
                    result = attrZero[structIndex - 5];
                }
            } else {
                result = attrZero[structIndex];
            }
        }
        return result;
    }

    public int getAttrOne(int structIndex) {
        int result = -1;
        if (structIndex >= 0 && structIndex < ITEM_COUNT) {
            if (mode == 1 && structIndex >= 19 && structIndex <= 23) {
                result = attrOne[structIndex + 5];
            } else if (structIndex >= 34 && structIndex <= 39) {
                if (mode == 1 && structIndex >= 38 && structIndex <= 39) {
                    result = attrOne[structIndex + 2 - 5];
                } else {
                    result = attrOne[structIndex - 5];
                }
            } else {
                result = attrOne[structIndex];
            }
        }
        return result;
    }

    public int getAttrTwo(int structIndex) {
        int result = -1;
        if (structIndex >= 0 && structIndex < ITEM_COUNT) {
            if (mode == 1 && structIndex >= 19 && structIndex <= 23) {
                result = attrTwo[structIndex + 5];
            } else if (structIndex >= 34 && structIndex <= 39) {
                if (mode == 1 && structIndex >= 38 && structIndex <= 39) {
                    result = attrTwo[structIndex + 2 - 5];
                } else {
                    result = attrTwo[structIndex - 5];
                }
            } else {
                result = attrTwo[structIndex];
            }
        }
        return result;
    }

    public int getAttrFour(int structIndex) {
        int result = -1;
        if (structIndex >= 0 && structIndex < ITEM_COUNT) {
            if (mode == 1 && structIndex >= 19 && structIndex <= 23) {
                result = attrFour[structIndex + 5];
            } else if (structIndex >= 34 && structIndex <= 39) {
                if (mode == 1 && structIndex >= 38 && structIndex <= 39) {
                    result = attrFour[structIndex + 2 - 5];
                } else {
                    result = attrFour[structIndex - 5];
                }
            } else {
                result = attrFour[structIndex];
            }
        }
        return result;
    }

    public int getAttrThree(int structIndex) {
        int result = -1;
        if (structIndex >= 0 && structIndex < ITEM_COUNT) {
            if (mode == 1 && structIndex >= 19 && structIndex <= 23) {
                result = attrThree[structIndex + 5];
            } else if (structIndex >= 34 && structIndex <= 39) {
                if (mode == 1 && structIndex >= 38 && structIndex <= 39) {
                    result = attrThree[structIndex + 2 - 5];
                } else {
                    result = attrThree[structIndex - 5];
                }
            } else {
                result = attrThree[structIndex];
            }
        }
        return result;
    }

    public int getHalfCost(int costIndex) {
        if (costIndex >= 0 && costIndex < ITEM_COUNT) {
            if (mode == 1 && costIndex >= 19 && costIndex <= 23) {
                return costs[costIndex + 5] / 2;
            }
            if (costIndex >= 34 && costIndex <= 39) {
                if (mode == 1 && costIndex >= 38 && costIndex <= 39) {
                    return costs[costIndex + 2 - 5] / 2;
                }
                return costs[costIndex - 5] / 2;
            }
            return costs[costIndex] / 2;
        }
        return 0;
    }

    public int getCost(int costIndex) {
        if (costIndex >= 0 && costIndex < ITEM_COUNT) {
            if (mode == 1 && costIndex >= 19 && costIndex <= 23) {
                return costs[costIndex + 5];
            }
            if (costIndex >= 34 && costIndex <= 39) {
                if (mode == 1 && costIndex >= 38 && costIndex <= 39) {
                    return costs[costIndex + 2 - 5];
                }
                return costs[costIndex - 5];
            }
            return costs[costIndex];
        }
        return 0;
    }
}
