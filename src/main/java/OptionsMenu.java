/*
 * Holds the game-speed and volume settings in static fields, stores them as a three-byte record
 * named "12" (speed, volume, sound flag), and draws and edits them in a two-row dialog. The
 * constructor reads the record or falls back to the defaults, then applies the volume and, in
 * game, the timer period. initMenu must run before paint, which reads the item names. handleKey
 * edits the live values through adjustSetting, then either saves them and copies them into the
 * saved fields, or restores the saved ones, so the saved fields are what a cancel returns to.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class OptionsMenu {
	public static final int DEFAULT_SOUND_LEVEL = 3;
	public static final int DEFAULT_SPEED_LEVEL = 5;
	public static final boolean DEFAULT_SOUND_ENABLED = true;

	private int selectedIndex;
	public static final int ITEM_SPEED = 0, ITEM_SOUND = 1;

	public static int maxSpeedLevel = 5, maxSoundLevel = 5;
	public static int speedLevel, soundLevel;
	public static boolean soundEnabled;
	private int savedSpeedLevel, savedSoundLevel;
	private boolean savedSoundEnabled;

	private String[] itemNames, extraNames;
	private String title;
	private SpriteFrames2 frameSprite, okSprite;

	public OptionsMenu(int inGame) {
		byte[] readData = null;
		boolean found = false;
		// Any failure while loading is treated like a missing record, and the defaults are used.
		try {
			readData = Util.loadRecord("12");
			if (readData != null)
				found = true;
		} catch (Exception excp) {
		}
		if (found) {
			speedLevel = readData[0];
			soundLevel = readData[1];
			if (readData[2] == 1)
				soundEnabled = true;
			else
				soundEnabled = false;

			savedSpeedLevel = readData[0];
			savedSoundLevel = readData[1];
			savedSoundEnabled = true;
		} else {
			speedLevel = DEFAULT_SPEED_LEVEL;
			soundLevel = DEFAULT_SOUND_LEVEL;
			soundEnabled = DEFAULT_SOUND_ENABLED;

			savedSpeedLevel = DEFAULT_SPEED_LEVEL;
			savedSoundLevel = DEFAULT_SOUND_LEVEL;
			savedSoundEnabled = DEFAULT_SOUND_ENABLED;
		}
		// Only with inGame 1 are missing defaults written back and the tick period applied;
		// otherwise just the volume is applied and sound is switched on.
		if (inGame == 1) {
			if (!found) {
				byte[] writeData = new byte[3];
				writeData[0] = DEFAULT_SPEED_LEVEL;
				writeData[1] = DEFAULT_SOUND_LEVEL;
				if (DEFAULT_SOUND_ENABLED)
					writeData[2] = 1;
				else
					writeData[2] = 0;
				Util.saveRecord("12", writeData, 0, writeData.length);

				speedLevel = DEFAULT_SPEED_LEVEL;
				soundLevel = DEFAULT_SOUND_LEVEL;
				soundEnabled = DEFAULT_SOUND_ENABLED;
			}

			// Each level below 5 adds 20 ms to the 60 ms period, so speed 5 ticks every 60 ms and
			// speed 1 every 140 ms.
			int speedMillis = 60 + (5 - speedLevel) * 20;
			MainCanvas.instance.updateTimer(speedMillis);// 设置运行速度
			MainCanvas.soundManager.setVolume(soundLevel); // 设置音效音量
			selectedIndex = 0;

			savedSpeedLevel = speedLevel;
			savedSoundEnabled = soundEnabled;
			savedSoundLevel = soundLevel;
		} else {
			MainCanvas.soundManager.setVolume(soundLevel); // 设置音效音量
			soundEnabled = true;
		}
	}

	public void initMenu() {
		title = "游戏设置";
		okSprite = new SpriteFrames2("clrOk.mix");
		FrameData[] data = new FrameData[4];
		data[0] = new FrameData(0, 0, 17, 18, 7, 7);
		data[1] = new FrameData(0, 18, 17, 18, 7, -160);
		data[2] = new FrameData(17, 18, 17, 18, -128, -160);
		data[3] = new FrameData(17, 0, 17, 18, -128, 7);
		frameSprite = new SpriteFrames2("mb.png", data);

		itemNames = new String[2];
		itemNames[0] = "游戏速度";
		itemNames[1] = "声音";

	}

	public void release() {
		okSprite = null;
		itemNames = null;
		extraNames = null;
		title = null;
		frameSprite = null;
	}

	public void handleKey(int keyCode, boolean inGame) {
		switch (keyCode) {
		case -6: // ok键，存储并恢复初始状态
		case -5:
		case Canvas.KEY_NUM5: {
			// On confirm, the edited values become the saved state, are written as the three-byte
			// record and applied; the timer changes only in game.
			savedSpeedLevel = speedLevel;
			savedSoundEnabled = soundEnabled;
			savedSoundLevel = soundLevel;

			byte[] data = new byte[3];
			data[0] = (byte) speedLevel;
			data[1] = (byte) soundLevel;
			if (soundEnabled)
				data[2] = 1;
			else
				data[2] = 0;
			Util.saveRecord("12", data, 0, 3);

			MainCanvas.soundManager.setVolume(soundLevel); // 设置音效音量
			if (inGame) {
				int speedMillis = 60 + (5 - speedLevel) * 20;
				MainCanvas.instance.updateTimer(speedMillis);// 设置运行速度
			}
			selectedIndex = 0;
		}
			break;
		case -7:
		case Canvas.KEY_NUM0: { // 返回键，清除所有临时状态数据，恢复初始状态
			// Restores the last saved values and reapplies the volume, undoing any preview made by
			// adjustSetting.
			speedLevel = savedSpeedLevel;
			soundLevel = savedSoundLevel;
			soundEnabled = savedSoundEnabled;
			MainCanvas.soundManager.setVolume(soundLevel); // 设置音效音量
			selectedIndex = 0;
		}
			break;
		case -3:
		case Canvas.KEY_NUM4: // 左，减小选中的属性
			adjustSetting(-1);
			break;
		case -4:
		case Canvas.KEY_NUM6: // 右，增大选中属性
			adjustSetting(1);
			break;
		case -1:
		case Canvas.KEY_NUM2: // 上，切换上一项
			// The selection wraps between the two rows, 0 and 1.
			selectedIndex--;
			if (selectedIndex < 0)
				selectedIndex = 1;
			break;
		case -2:
		case Canvas.KEY_NUM8: // 下，切换下一项
			selectedIndex++;
			if (selectedIndex > 1)
				selectedIndex = ITEM_SPEED;
			break;
		default:
		}
	}

	private void adjustSetting(int pDir) {
		switch (selectedIndex) {
		case ITEM_SPEED: // 设置游戏速度
			// Speed wraps within 1..maxSpeedLevel and volume within 0..maxSoundLevel; with
			// maxSoundLevel 5, pressing right at 5 goes to 0.
			speedLevel += pDir;
			if (speedLevel > maxSpeedLevel) // 超过最大值后返回最小速度值
				speedLevel = 1;
			else if (speedLevel < 1) // 小于最小值后返回最大速度值
				speedLevel = maxSpeedLevel;

			break;
		case ITEM_SOUND: // 设置音效
			soundLevel += pDir; // 当前音量
			if (soundLevel > maxSoundLevel) // 设置最大值
				soundLevel = 0;
			else if (soundLevel < 0) // 设置最小值
				soundLevel = maxSoundLevel;

			// The volume changes at once as a preview; a cancel puts the saved level back.
			MainCanvas.soundManager.setVolume(soundLevel); // 设置音效音量
			break;
		case ITEM_SOUND + 1:
			if (soundEnabled) { // 当前音效
				soundEnabled = false;
			} else {
				soundEnabled = true;
				SoundPlayer.resetVolume(500);
			}
			break;
		}
	}

	public void paint(Graphics g) {
		GraphicsUtil.drawDialogFrame(g, frameSprite, okSprite, false);

		GraphicsUtil.drawBevelBox(g, GameCanvas.centerX - 52 - 10,
				GameCanvas.centerY - 51 - 3, 123, 128, 0xf7f3ef,
				0x423818, 0x6B5931);

		// Centres text in a 22-pixel row: a line height of 12 gives an offset of 5.
		int textYOffset = (22-TextUtil.lineHeight)/2;
		
		// Rows are 50 pixels apart; the selected row is then redrawn on top of its plain panel in
		// highlight colours.
		for (int i = 0; i < itemNames.length; i++) {
			GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 45 - 10,
					GameCanvas.centerY - 46 + 20 + 50 * i - 5, 110,
					23, 0x291410, 0x6B5931);
		}

		GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 45 - 10,
				GameCanvas.centerY - 46 + 20 + selectedIndex * 50 - 5, 110,
				23, 0x7D6946, 0x291410);
		
		for (int i = 0; i < itemNames.length; i++) {
			g.setColor(0xffffff);
			g.drawString(itemNames[i], GameCanvas.centerX, GameCanvas.centerY - 45 + 20 + i * 50 - 5+textYOffset ,  Graphics.HCENTER | Graphics.TOP);

			// Five empty slots per row, then one filled slot for each level, so speed 3 fills the
			// first three.
			for(int n=0;n<5;n++){
				if(i==ITEM_SPEED+2)
					continue;
				GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 29 + n*12 , GameCanvas.centerY - 27 + 30 + i * 47 - 1, 10, 10, 0x291410, 0x6B5931);
			}
			
			if (i == ITEM_SPEED) {
				for(int n=0;n<speedLevel;n++)
					GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 29 + n*12 , GameCanvas.centerY - 27 + 30 + i * 47 - 1, 10, 10, 0xff0000, 0x4A2810);
			} else if (i == ITEM_SOUND) {
				for (int m = 0; m < soundLevel; m++) {
					GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 29 + m*12 , GameCanvas.centerY - 27 + 30 + i * 47 - 1, 10, 10, 0xff0000, 0x4A2810);
				}
			}
		}

		g.setColor(0xffffff);
		g.drawString(title, GameCanvas.centerX, GameCanvas.centerY - 70 - 4 - 3+textYOffset ,  Graphics.HCENTER | Graphics.TOP);
	}
}
