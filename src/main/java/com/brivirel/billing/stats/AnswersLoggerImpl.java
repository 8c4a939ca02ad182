/*
 * Sends a named event with string attributes to Fabric Answers as a CustomEvent, and reports
 * itself as not a stub so callers treat the logger as active.
 */
package com.brivirel.billing.stats;

import android.support.annotation.Keep;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Map;

import timber.log.Timber;

@Keep
public class AnswersLoggerImpl implements AnswersLogger {

    /**
     * Публикует событие в Fabric Answers
     * @param name Название события
     * @param params Параметры события
     */
    @Override
    public void logEvent(String name, Map<String, String> params) {
        // When getInstance returns null the event is dropped with an info log instead of failing.
        Answers answers = Answers.getInstance();
        if(answers == null) {
            Timber.i("Fabric Answers is not initialized");
            return;
        }

        CustomEvent event = new CustomEvent(name);
        for(Map.Entry<String, String> entry : params.entrySet()) {
            event.putCustomAttribute(entry.getKey(), entry.getValue());
        }

        answers.logCustom(event);
    }

    @Override
    public boolean isStub() {
        return false;
    }
}
