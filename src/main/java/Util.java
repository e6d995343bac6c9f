/*
 * Shared static helpers for a MIDP program. They load images and UTF-8 text from resources through
 * shared reader buffers, and define raw key codes along with a mapping to logical codes. They also
 * cover random rolls, timing and memory readings, and single-record persistence in RMS. Finally,
 * they pack and unpack integers from bytes and decode images from multi-frame files.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

class Util
{
    /** Shared large buffer for loading images (up to 13 KB). */
    public static final ResourceReader largeBuffer = new ResourceReader(13312);
    /** Shared medium resource buffer (4 KB). */
    public static final ResourceReader mediumBuffer = new ResourceReader(4096);
    /** Shared small resource buffer (1 KB). */
    public static final ResourceReader smallBuffer = new ResourceReader(1024);
    /** Shared buffer for loading file bytes (up to ~5.9 KB). */
    public static final ResourceReader fileBuffer = new ResourceReader(6020);
    /**
     * Cached once and used by the memory helpers.
     */
    public static Runtime runtime = Runtime.getRuntime();
    /**
     * Set by startTimer and read by elapsedTime. Before the first startTimer it is 0, so
     * elapsedTime returns the raw current time.
     */
    public static long startTime;
    /**
     * One generator shared by randomUpTo and chance.
     */
    public static Random random = new Random();
    /** The number key ASCII values. */
    public static final int KEY_0 = 48;
   
    public static final int KEY_1 = 49;
    
    public static final int KEY_2 = 50;
    
    public static final int KEY_3 = 51;
    
    public static final  int KEY_4 = 52;
    
    public static final int KEY_5 = 53;
    
    public static final int KEY_6 = 54;
    
    public static final int KEY_7 = 55;
    
    public static final int KEY_8 = 56;
    
    public static final int KEY_9 = 57;
    /** The direction pad negative key values. */
    
    public static final int KEY_FIRE = -5;
    
    public static final int KEY_SOFT_RIGHT = -7;
    
    public static final int KEY_SOFT_LEFT = -6;
    
    public static final int KEY_LEFT = -3;
    
    public static final int KEY_RIGHT = -4;
    
    public static final int KEY_UP = -1;
    
    public static final int KEY_DOWN = -2;
    /** The star and hash key ASCII values. */
    public static final int KEY_STAR = 42;
    public static final int KEY_HASH = 35;
    public static final int KEY_TIMER = 100;
    public static final int KEY_EXTRA = 101;
    public static final int KEY_MAX = 10;

    /**
     * mapKeyCode returns logical codes 1 to 9, 17 and 18, which match the values of these
     * constants.
     */
    public static final short TYPE_ONE = 1;       
    public static final short TYPE_TWO = 2;       
    public static final short TYPE_THREE = 3;       
    public static final short TYPE_FOUR = 4;       
    public static final short TYPE_FIVE = 5;       
    public static final short TYPE_SIX = 6;       
    public static final short TYPE_SEVEN = 7;       
    public static final short TYPE_EIGHT = 8;       
    public static final short TYPE_NINE = 9;       
    public static final short TYPE_SIXTEEN = 16;      
    public static final short TYPE_SEVENTEEN = 17;      
    public static final short TYPE_EIGHTEEN = 18;      

    /** Reads a file from resources into the file buffer and returns its bytes. */
    public static byte[] readBytes(String fileName)
    {
        // Delegates to the shared fileBuffer instead of opening a stream here.
        return fileBuffer.readBytes(fileName);
    }

    /**
     * Suspends the current thread for the specified number of milliseconds.
     * Exceptions are silently ignored.
     */
    public static void sleep(long milliseconds)
    {
        try
        {
            Thread.sleep(milliseconds);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Loads a PNG image from resources using the large buffer.
     */
    public static Image loadImage(String fileName)
    {
        Image image = null;
        // Decoding uses data, readPos and size as load leaves them, so it has to follow load with
        // no other load in between.
        largeBuffer.load(fileName);

        // If decoding fails, the trace is printed and null is returned.
        try
        {
            image = Image.createImage(largeBuffer.data, largeBuffer.readPos, largeBuffer.size);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * Loads a PNG image from the byte array returned by the large buffer.
     */
    public static Image loadImageFromBytes(String fileName)
    {
        Image image = null;
        try
        {
            // Unlike loadImage, this decodes a separate byte array from offset 0 over its full
            // length.
            byte[] data = largeBuffer.readBytes(fileName);
            image = Image.createImage(data, 0, data.length);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return image;
    }

    public boolean isNotMasked(int val)
    {
        // True unless both bits of 0xA00000 are set: 0x200000 gives true and 0xA00001 gives false.
        return ((val & 0xA00000) != 0xA00000);
    }

    public static String readText(String fileName)
    {
        String result = "";
        InputStream stream = null;

        // The leading slash makes the name an absolute resource path.
        try
        {
            // Open the resource stream
            stream = Runtime.getRuntime().getClass().getResourceAsStream(new StringBuffer().append("/").append(fileName).toString());

            // Skip first 3 bytes (BOM or header)
            stream.skip(3L);

            // Read to the end of the stream
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int n;
            // Reads in 1024-byte chunks until read reports no more data.
            while ((n = stream.read(bytes)) > 0)
            {
                out.write(bytes, 0, n);
            }
            bytes = out.toByteArray();
            stream.close();

            // Convert bytes to UTF-8 string
            result = new String(bytes, "UTF-8");

            stream = null;
        }

        catch (Exception e)
        {
            // On failure, result keeps its initial value.
            e.printStackTrace();
        }

        // Trimming strips leading and trailing whitespace, including line breaks, from the decoded
        // text.
        return result.trim();
    }

    public static long totalMemory()
    {
        return runtime.totalMemory();
    }

    public static long freeMemory()
    {
        return runtime.freeMemory();
    }

    public static long usedMemory()
    {
        // Total and free memory are read separately, so the difference is a snapshot.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static long startTimer()
    {
        startTime = System.currentTimeMillis();
        return startTime;
    }

    public static long elapsedTime()
    {
        return System.currentTimeMillis() - startTime;
    }

    public static int randomUpTo(int val)
    {
        // Shifting before masking keeps the top 16 bits of nextInt, giving 0 to 65535, which is
        // then divided by 65535 / val. For val 100 the divisor is 655 and the largest result is
        // 65535 / 655 = 100, so val itself can be returned.
        return (random.nextInt() >>> 16 & 0xffff) / (0xffff / val);
    }

    public static boolean chance(int probability)
    {
        // randomUpTo(100) ranges from 0 to 100, so probability 0 is never true, 101 or more is
        // always true, and 100 fails only on a roll of 100.
        if (probability > (Util.randomUpTo(100)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /** Maps a raw key code to its logical key code; unknown keys are returned unchanged. */
    public static int mapKeyCode(int key)
    {
        // Codes with no case pass through unchanged; for example, KEY_SOFT_LEFT stays -6.
        int val = key;
        switch (key)
        {
            // KEY_0 is folded into the soft-right code, so callers see the same value for both.
            case KEY_SOFT_RIGHT:
            case KEY_0:
                val = KEY_SOFT_RIGHT;
                break;

            // Fire and 5 map to 5, right/6 to 1, left/4 to 2, down/8 to 3 and up/2 to 4. None of
            // these collide with the raw digit codes 48 to 57.
            case KEY_FIRE:
            case KEY_5:
                val = 5;
                break;

            case KEY_RIGHT:
            case KEY_6:
                val = 1;
                break;

            case KEY_LEFT:
            case KEY_4:
                val = 2;
                break;

            case KEY_DOWN:
            case KEY_8:
                val = 3;
                break;

            case KEY_UP:
            case KEY_2:
                val = 4;
                break;

            case KEY_HASH:
                val = 18;
                break;

            case KEY_STAR:
                val = 17;
                break;

            case KEY_1:
                val = 6;
                break;

            case KEY_3:
                val = 7;
                break;

            case KEY_7:
                val = 8;
                break;

            case KEY_9:
                val = 9;
                break;
        }
        return val;
    }

    public static void saveRecord(String saveName, byte[] content, int offset, int len)
    {
        RecordStore recordStore = null;
        try
        {
            // Passing true creates the store if it is missing. Only record 1 is used: it is
            // overwritten if the store already has records, and otherwise added as the store's
            // first record.
            recordStore = RecordStore.openRecordStore(saveName, true);
            if (recordStore.getNumRecords() > 0)
            {
                recordStore.setRecord(1, content, offset, len);
            }
            else
            {
                recordStore.addRecord(content, offset, len);
            }
            recordStore.closeRecordStore();
            // Nulling the reference after a successful close keeps the finally block from closing
            // the store a second time.
            recordStore = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (recordStore != null)
            {
                try
                {
                    recordStore.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Returns null when the store has no records or when anything fails; otherwise returns the
     * bytes of record 1.
     */
    public static byte[] loadRecord(String loadName)
    {
        byte[] buffer = null;

        DataInputStream stream = null;
        try
        {
            // Opening with true creates an empty store if none exists, so a missing save comes
            // back as null instead of throwing.
            RecordStore recordStore = RecordStore.openRecordStore(loadName, true);
            if (recordStore.getNumRecords() > 0)
            {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(recordStore.getRecord(1));

                stream = new DataInputStream(inputStream);

                // For a ByteArrayInputStream, available() is the full record length, so one read
                // fills the buffer.
                buffer = new byte[stream.available()];

                stream.read(buffer, 0, buffer.length);

                stream.close();
                stream = null;
            }
            recordStore.closeRecordStore();
            recordStore = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return buffer;
    }

    public static void deleteRecord(String deleteRecordName)
    {
        try
        {
            // Failures, such as a store that does not exist, are printed and swallowed.
            RecordStore.deleteRecordStore(deleteRecordName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("=====Util delete=====");
        }
    }

    public static byte[] writeLong(long value, byte[] buffer, int index, int count)
    {
        // Writes little-endian, low byte first: value 0x1234 with count 2 stores 0x34 at index and
        // 0x12 at index + 1.
        for (int i = 0; i < count; i++)
        {
            buffer[index + i] = (byte) (value >> 8 * i);
        }
        return buffer;
    }

    public static long readLong(byte[] buffer, int index, int count)
    {
        long result = 0;
        for (int i = 0; i < count; i++)
        {
            // Masking with 0xFF stops negative bytes from sign-extending; bytes 0x34, 0x12 read
            // back as 0x1234.
            result |= (long) (buffer[i + index] & 0xFF) << 8 * i;
        }
        return result;
    }

    public static int bytesToInt2(byte high, byte low)
    {
        // Big-endian, the opposite order to readLong: high 0x12 and low 0x34 give 0x1234.
        return ((high & 0xFF) << 8) + (low & 0xFF);
    }

    public static int bytesToInt4(byte byte3, byte byte2, byte byte1, byte byte0)
    {
        // Big-endian; the result is negative when byte3 is 0x80 or above.
        return ((byte3 & 0xFF) << 24) + ((byte2 & 0xFF) << 16) + ((byte1 & 0xFF) << 8) + (byte0 & 0xFF);
    }

    /**
     * Frames are stored back to back, each preceded by a two-byte length. Every frame up to
     * endFrame is read, and the ones before startFrame are read only to skip past them.
     */
    public static void loadAnimation(Image[] imageArray, int startIndex, String baseName, int startFrame, int endFrame)
    {
        int imageLength = 0;
        DataInputStream stream = null;

        try
        {
            // Open animation frame file
            stream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream(new StringBuffer().append("/").append(baseName).append(".mpng").toString()));

            // Read all frames sequentially
            for (int i = 0; i <= endFrame; i++)
            {
                // The length is read low byte first; for example, 0x10 then 0x02 gives 0x0210 =
                // 528.
                int byte1 = stream.read();
                int byte2 = stream.read();

                // Read little-endian uint16 frame size
                imageLength = byte1 | byte2 << 8;

                byte[] imageData = new byte[imageLength];
                // readFully blocks until the whole frame has been read, or throws at the end of
                // the stream.
                stream.readFully(imageData, 0, imageLength);

                // Only frames from startFrame onward that are longer than 100 bytes are decoded,
                // and frame i goes to slot startIndex + i - startFrame. For example, startIndex 2
                // with frames 3 to 5 fills slots 2, 3 and 4; frames that are skipped or too short
                // leave their slot null.
                if (i > startFrame - 1 && imageLength > 100)
                {
                    // Create image frame from byte data
                    imageArray[startIndex + i - startFrame] = Image.createImage(imageData, 0, imageLength);
                }
                imageData = null;
            }
            stream.close();
            stream = null;
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public static Image loadFrame(int index, String baseName, int startFrame, int endFrame)
    {
        // Sized as index plus the frame count, so loadAnimation can write from slot index onward;
        // for example, index 0 with frames 4 to 4 gives one slot.
        Image[] images = new Image[index + endFrame - startFrame + 1];
        loadAnimation(images, index, baseName, startFrame, endFrame);
        // Returns the image for startFrame, or null if that frame was 100 bytes or fewer or
        // loading failed.
        return images[index];
    }
}
