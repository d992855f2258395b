/*
 * Holds a play entry's file path, play time and play count as strings, set once in the constructor
 * and readable through public fields or getters.
 */
package velvadex.com.mypublic;

public class MyPlayFileInfo
{
    public String filePath;
    public String playTime;
    public String playCount;

    public MyPlayFileInfo(String filePath, String playTime, String playCount)
    {
        this.filePath = filePath;
        this.playTime = playTime;
        this.playCount = playCount;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getPlayTime()
    {
        return playTime;
    }

    public String getPlayCount()
    {
        return playCount;
    }
}
