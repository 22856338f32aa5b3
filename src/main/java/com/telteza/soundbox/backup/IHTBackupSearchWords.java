/*
 * Keeps a most-recent-first list of search words and stores it as a JSON array of strings in its
 * cache file. Edits change only the in-memory list and set a changed flag. Nothing is written
 * until save is called, and save skips the write when nothing changed. load appends the stored
 * non-blank words to the current list.
 */
package com.telteza.soundbox.backup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IHTBackupSearchWords extends IHTBackup
{
    private final int MAX_WORDS = 10;

    private List<String> mSearchWords = new ArrayList<String>();
    private boolean mChanged = false;

    public IHTBackupSearchWords(Context context, String filePath)
    {
        super(context, filePath);
    }

    @Override
    public void save()
    {
        if (mChanged)
        {
            try
            {
                JSONArray jsonArray = new JSONArray();
                for (String word : mSearchWords)
                {
                    jsonArray.put(word);
                }

                String jsonStr = jsonArray.toString();
                saveStringToFile(jsonStr);
            }
            catch (Exception ignore)
            {
            }

            // The flag is cleared even if building or writing threw, so the next save call does
            // not retry.
            mChanged = false;
        }
    }

    @Override
    public void load()
    {
        try
        {
            // If the file is missing or not valid JSON, the exception is swallowed. The list keeps
            // what it held plus any words parsed before the failure.
            String fileStr = readStringFromFile();
            JSONArray jsonArray = new JSONArray(fileStr);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                String word = jsonArray.getString(i).trim();
                if (word.length() > 0)
                {
                    mSearchWords.add(word);
                }
            }
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public void clear()
    {
        mChanged = true;
        mSearchWords.clear();
    }

    /**
     * Returns the live list, so changes made through it are not flagged for save.
     */
    public List<String> getSearchWords()
    {
        return mSearchWords;
    }

    /**
     * Marks the list changed even when the word is absent, so the next save rewrites the file.
     */
    public void removeSearchWord(String word)
    {
        mChanged = true;
        if (mSearchWords.contains(word))
        {
            mSearchWords.remove(word);
        }
    }

    /**
     * Moves an existing word to the front. Otherwise it inserts the new word at the front and
     * drops the oldest once the list passes ten; e.g. an eleventh word pushes out index 10.
     */
    public void putSearchWord(String word)
    {
        mChanged = true;
        if (mSearchWords.contains(word))
        {
            mSearchWords.remove(word);
            mSearchWords.add(0, word);
        }
        else
        {
            mSearchWords.add(0, word);
            if (mSearchWords.size() > MAX_WORDS)
            {
                mSearchWords.remove(mSearchWords.size() - 1);
            }
        }
    }

}
