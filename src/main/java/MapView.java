/*
 * Draws a scrolling 32-pixel tile map over a fill colour and two parallax backdrops, following a
 * focus widget. loadMap parses a map resource into a grid of tile bytes, a tileset and backdrop
 * images, and setFocus must be called before paint. Each paint moves the camera to the focus, sets
 * the parallax shifts from the new scroll, then draws backdrops and tiles. placeActor reuses the
 * camera's screen point and world position to place other widgets relative to the focus, and
 * inertia lets the focus drift from its resting screen point until decayInertia pulls it back.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MapView {
	public static final byte TILE_SIZE = 32, FAR_DIVISOR = 8, NEAR_DIVISOR = 4;
	public static int originX, originY;

	private byte[][] tiles;
	private SpriteFrames2 tileset;
	public Slot walkArea;

	private int mapWidth, mapHeight;
	private int startX = GameCanvas.centerX, viewWidth, offsetX,
			firstTileX, subTileX, lastTileX;
	public int scrollX, scrollXEnd;
	private int worldX, lastWorldX, screenX;

	private int startY = GameCanvas.centerY + 35, viewHeight, offsetY,
			firstTileY, lastTileY;
	public int scrollY, scrollYEnd;
	private int worldY, lastWorldY, subTileY, screenY;
	private int anchorOffset, anchorShift, inertiaX, inertiaY;

	private Image farBackdrop;
	private int backgroundColor, farTileWidth, farRepeats, farParallaxOffset;
	private Image nearBackdrop;
	private int nearTileWidth, nearRepeats, nearParallaxOffset;
	private int backdropOffsetY;
	private Widget focus;

	public static MapView instance;

	public MapView() {
	}

	public void setFocus(Widget pFocus) {
		focus = pFocus;
	}

	public void loadMap(String mapFileName) {
		instance = this;

		int index = -1;
		String[] strings = new String[4];

		Util.mediumBuffer.load(mapFileName);

		// Four text fields, each ended by '>'; index is left on each terminator, and every later
		// read pre-increments it.
		for (int stringId = 0; stringId < 4; stringId++) {
			index++; // each field is preceded by one delimiter byte
			int length = 0;
			int currChar = Util.mediumBuffer.data[++index];
			int start = index;
			while (currChar != '>') {
				length++;
				currChar = Util.mediumBuffer.data[++index];
			}

			strings[stringId] = new String(Util.mediumBuffer.data, start, length);
		}

		int strLen = strings.length;
		backgroundColor = Integer.parseInt(strings[strLen - 1]);

		// 加载地图切片区域

		int fileIndex = Integer.parseInt(strings[0].substring(0, 1));
		// Character 0 picks the image file and character 2 the frame, so both must be single
		// digits.
		int frameNumber = Integer.parseInt(strings[0].substring(2, 3));
		Image tileImage = Util.loadFrame(0, "map" + fileIndex, frameNumber, frameNumber);

		// The image is cut row by row into 32x32 frames, so a 256x64 image gives frames 0..15.
		int tileColumns = tileImage.getWidth() / TILE_SIZE;
		int tileRows = tileImage.getHeight() / TILE_SIZE;
		FrameData[] tileFrames = new FrameData[tileColumns * tileRows];
		for (int i = 0; i < tileRows; i++) {

			for (int j = 0; j < tileColumns; j++)
				tileFrames[j + i * tileColumns] = new FrameData(j * TILE_SIZE, i
						* TILE_SIZE, TILE_SIZE, TILE_SIZE, 0, 0);
		}
		tileset = new SpriteFrames2(tileImage, tileFrames);

		// After the text come a row count, a column count and then the tile bytes row by row; the
		// counts are signed bytes.
		byte rowsNum = Util.mediumBuffer.data[++index];
		byte columnsNum = Util.mediumBuffer.data[++index];

		tiles = new byte[rowsNum][columnsNum];
		for (int row = 0; row < rowsNum; row++)
			for (int column = 0; column < columnsNum; column++) {
				index++;
				tiles[row][column] = Util.mediumBuffer.data[index];
			}

		// 视图初始设置
		mapWidth = columnsNum * TILE_SIZE;
		mapHeight = rowsNum * TILE_SIZE;

		// A narrow map is centred, so 192 pixels on a 240 screen gives offsetX 24; a short map
		// sits at the bottom of the screen instead.
		viewWidth = mapWidth > GameCanvas.screenWidth ? GameCanvas.screenWidth : mapWidth;
		offsetX = mapWidth > GameCanvas.screenWidth ? 0
				: (GameCanvas.screenWidth - mapWidth) >> 1;

		viewHeight = mapHeight > GameCanvas.screenHeight ? GameCanvas.screenHeight
				: mapHeight;
		offsetY = mapHeight > GameCanvas.screenHeight ? 0
				: GameCanvas.screenHeight - mapHeight;

		// 获取地图远处和近处背景图资源
        originX = offsetX;
        originY = offsetY + mapHeight - 120;

		int backdropIndex = 0;
		if (GameCanvas.screenMode == 240) {
			// 获取地图远处背景图资源描述
			backdropIndex = Integer.parseInt(strings[1].substring(0, 1));
			frameNumber = Integer.parseInt(strings[1].substring(2, 3));
			farBackdrop = Util.loadFrame(0, "map" + backdropIndex, frameNumber, frameNumber);
			farTileWidth = farBackdrop.getWidth();

			// 设置远景纹理
			int parallaxRange = mapWidth / FAR_DIVISOR;
			// Enough copies to span the screen plus the largest shift: screen 240 and map 640 give
			// 320 pixels, so a 100-pixel image needs 4 copies.
			farRepeats = (GameCanvas.screenWidth + parallaxRange) / farTileWidth
					+ ((GameCanvas.screenWidth + parallaxRange) % farTileWidth > 0 ? 1 : 0);
		}
		// A literal "null" field means no near backdrop; drawBackdrop skips it while nearBackdrop
		// is null.
		if (strings[2].compareTo("null") != 0) {
			// 获取地图近处背景图资源描述
			backdropIndex = Integer.parseInt(strings[2].substring(0, 1));
			frameNumber = Integer.parseInt(strings[2].substring(2, 3));
			nearBackdrop = Util.loadFrame(0, "map" + backdropIndex, frameNumber, frameNumber);
			nearTileWidth = nearBackdrop.getWidth();

			int parallaxRange = mapWidth / NEAR_DIVISOR;
			nearRepeats = (GameCanvas.screenWidth + parallaxRange) / nearTileWidth
					+ ((GameCanvas.screenWidth + parallaxRange) % nearTileWidth > 0 ? 1 : 0);
		}

		// 初始化行走区域
		walkArea = new Slot(0, 0, 480, 100, 0);
	}

	public void unload() {
		// loadMap must run again before the next paint, which reads tiles.
		tileset = null;
		tiles = null;
		farBackdrop = null;
		nearBackdrop = null;
	}

	public void resetInertia() {
		inertiaX = 0;
		inertiaY = 0;
	}

	/**
	 * Since worldX = focus.posX + originX, another widget appears at the focus screen point plus
	 * its offset from the focus, and vertically also plus its depth minus the focus depth; this
	 * needs the current frame's camera calls.
	 */
	public void placeActor(Widget entity) {
		if (entity == focus) {
			entity.screenX = screenX;
			entity.screenY = screenY;
		} else {
			entity.screenX = screenX + (entity.posX + originX - worldX);
			entity.screenY = screenY + (entity.posY + originY + entity.depth)
					- worldY - anchorOffset;
		}

	}

	public void moveCameraX(int focusX) {
		lastWorldX = worldX;
		worldX = focusX + originX;
		// Two thirds of each step, after integer division, feeds the lead: a 10-pixel step adds 6,
		// and a 2-pixel step adds nothing.
		inertiaX += ((worldX - lastWorldX) / 3) * 2;
		screenX = startX + inertiaX;

		// At either edge the scroll is pinned to 0 or mapWidth - viewWidth, and the focus moves on
		// screen instead.
		if (worldX <= screenX) { // 左越界
			screenX = worldX;
			scrollX = 0;
			scrollXEnd = viewWidth;
		} else if (worldX >= mapWidth - (GameCanvas.screenWidth - screenX)) { // 右越界
			screenX = viewWidth - (mapWidth - worldX);
			scrollX = mapWidth - viewWidth;
			scrollXEnd = mapWidth;
		} else {
			scrollX = worldX - screenX;
			scrollXEnd = scrollX + viewWidth;
		}
		// scrollX 70 gives firstTileX 2 and subTileX 6; scrollXEnd 310 rounds up to lastTileX 10,
		// so a partly visible column is still drawn.
		firstTileX = scrollX / TILE_SIZE;
		lastTileX = scrollXEnd / TILE_SIZE + (scrollXEnd % TILE_SIZE > 0 ? 1 : 0);
		subTileX = scrollX % TILE_SIZE;
	}

	public void moveCameraY(int focusY, int focusDepth) {
		lastWorldY = worldY;
		worldY = focusY + originY;
		anchorOffset = focusDepth;

		inertiaY += ((worldY - lastWorldY) / 3) * 2;
		screenY = startY + inertiaY;

		if (worldY <= screenY) { // 顶端越界
			screenY = worldY;
			scrollY = 0;
		} else if (worldY >= mapHeight - (GameCanvas.screenHeight - screenY)) { // 底端越界
			screenY = viewHeight - (mapHeight - worldY);
			scrollY = mapHeight - viewHeight;
		} else {
			scrollY = worldY - screenY;
		}

		// A depth of 20 moves the focus down 15 pixels and adds the other 5 to the scroll.
		anchorShift = (anchorOffset / 4) * 3;
		screenY += anchorShift;
		scrollY += (anchorOffset - anchorShift);
		scrollYEnd += viewHeight;
		// Keeps lastTileY within the row count for the paint loop.
		if (scrollYEnd > mapHeight)
			scrollYEnd = mapHeight;
		firstTileY = scrollY / TILE_SIZE;
		lastTileY = scrollYEnd / TILE_SIZE;
		subTileY = scrollY % TILE_SIZE;
	}

	public void decayInertia() { // 屏幕镜头惯性逐渐减小
		int tmpInertia = 0;
		// Removes a fifth of inertiaX (an eighth of inertiaY), rounded away from zero and always
		// at least 1, so the value reaches 0: 12 becomes 9, 7, 5, 4.
		if (inertiaX != 0) {
			tmpInertia = inertiaX / 5;
			if (inertiaX % 5 != 0) {
				if (inertiaX > 0) {
					tmpInertia++;
				} else {
					tmpInertia--;
				}
			}
			inertiaX -= tmpInertia;
		}

		if (inertiaY != 0) {
			tmpInertia = inertiaY / 8;
			if (inertiaY % 8 != 0) {
				if (inertiaY > 0) {
					tmpInertia++;
				} else {
					tmpInertia--;
				}
			}
			inertiaY -= tmpInertia;
		}
	}

	public void paint(Graphics g) {
		// 镜头聚焦移动
		moveCameraX(focus.posX);
		moveCameraY(focus.posY, focus.depth);
		// 镜头视差偏移（远处背景）
		setParallax(scrollX, scrollY);
		// 绘制底色，远处背景和近处背景
		drawBackdrop(g);
		// 绘制地图切片
		for (int row = firstTileY; row < lastTileY; row++)
			for (int col = firstTileX; col < lastTileX; col++)
				if (tiles[row][col] != 0) {
					// With subTileX 6 the first column starts 6 pixels left of offsetX.
					tileset.drawFrame(g, tiles[row][col], offsetX
							+ (col - firstTileX) * TILE_SIZE - subTileX, offsetY
							+ (row - firstTileY) * TILE_SIZE - subTileY);
				}
	}

	public void setParallax(int viewX, int viewY) {
		// The near layer moves at twice the far layer's rate, so it appears closer.
		farParallaxOffset = viewX / FAR_DIVISOR;
		nearParallaxOffset = viewX / NEAR_DIVISOR;
		backdropOffsetY = viewY / 2;
	}

	public void drawBackdrop(Graphics g) {
		int i;
		// 绘制底色
		g.setColor(backgroundColor);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// 绘制远处背景
		if (GameCanvas.screenMode == 240) {
			for (i = 0; i < farRepeats; i++)
				g.drawImage(farBackdrop, i * farTileWidth - farParallaxOffset, 0, Graphics.TOP | Graphics.LEFT);
		}
		// 绘制近处背景
		if (nearBackdrop != null) {
			// Near copies are bottom-anchored and rise by half the vertical scroll.
			for (i = 0; i < nearRepeats; i++)
				g.drawImage(nearBackdrop, i * nearTileWidth - nearParallaxOffset,
						72 - backdropOffsetY + offsetY, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
}
