package com.brivirel.ads.advertiser.base.network;

import com.brivirel.ads.advertiser.base.model.AdConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns the answer of an ad config request into an {@link AdConfig} for its listener; a failed
 * request, an error status or a body that isn't a config all come as onLoadFailed.
 */
public class AdConfigLoader
{
    public interface AdConfigListener
    {
        void onAdConfigLoaded(AdConfig adConfig);

        void onLoadFailed(IOException e);
    }

    public AdConfigListener listener;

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
                    AdConfig config = new Gson().fromJson(response.body().string(), AdConfig.class);
                    if (config == null)
                    {
                        listener.onLoadFailed(new IOException("empty ad config"));
                        return;
                    }
                    listener.onAdConfigLoaded(config);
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
