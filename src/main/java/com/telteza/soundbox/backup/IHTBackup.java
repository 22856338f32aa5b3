/*
 * Base for objects that keep their data in one text file under the app's cache directory.
 * Subclasses override save, load and clear, which do nothing here, and use the two helpers to
 * write or read the whole file as a single string.
 */
package com.telteza.soundbox.backup;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class IHTBackup
{
    protected Context mContext = null;
    protected String mFilePath = null;

    public IHTBackup(Context context, String filePath)
    {
        mContext = context;
        // The path is fixed once here, e.g. "play_history" becomes the cache directory path plus
        // "/play_history".
        mFilePath = mContext.getCacheDir().getAbsolutePath() + "/" + filePath;
    }

    public void save()
    {

    }

    public void load()
    {

    }

    public void clear()
    {

    }

    /**
     * Overwrites the file with str. Any I/O error is swallowed and nothing is reported to the
     * caller.
     */
    protected void saveStringToFile(String str)
    {
        File file = new File(mFilePath);
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
            }

            try (BufferedWriter wr = new BufferedWriter(new FileWriter(file)))
            {
                wr.write(str);
                wr.flush();
            }
        }
        catch (Exception ignore)
        {
        }
    }

    protected String readStringFromFile()
    {
        File file = new File(mFilePath);
        if (file.exists())
        {
            try
            {
                String buf = "";
                String line;
                try (BufferedReader rd = new BufferedReader(new FileReader(file)))
                {
                    // readLine drops line terminators, so lines are joined with nothing between
                    // them.
                    while ((line = rd.readLine()) != null)
                    {
                        buf += line;
                    }
                }
                return buf;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Returns null when the file is missing or reading fails.
        return null;
    }
}
