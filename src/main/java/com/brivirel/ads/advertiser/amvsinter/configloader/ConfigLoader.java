package com.brivirel.ads.advertiser.amvsinter.configloader;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns the answer of a config request into a {@link Config} for its listener; a failed
 * request, an error status or a body that isn't a config all come as onLoadFailed.
 */
public class ConfigLoader
{
    public interface ConfigListener
    {
        void onConfigLoaded(Config config);

        void onLoadFailed(IOException e);
    }

    public ConfigListener listener;

    public Callback newCallback()
    {
        return new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                listener.onLoadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    if (!response.isSuccessful())
                    {
                        listener.onLoadFailed(new IOException("HTTP " + response.code()));
                        return;
                    }
                    Config config = new Gson().fromJson(response.body().string(), Config.class);
                    if (config == null)
                    {
                        listener.onLoadFailed(new IOException("empty config"));
                        return;
                    }
                    listener.onConfigLoaded(config);
                }
                catch (IOException e)
                {
                    listener.onLoadFailed(e);
                }
                catch (JsonParseException e)
                {
                    listener.onLoadFailed(new IOException(e));
                }
                finally
                {
                    response.close();
                }
            }
        };
    }
}
