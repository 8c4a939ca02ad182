/*
 * Turns purchase verification outcomes into at most one analytics result event per reset cycle.
 * Each public report method ends in logResult, which maps the numeric status to a label, adds an
 * optional reason and detail, and passes them to an AnswersLogger that getLogger creates lazily
 * through ModuleLoader with a stub fallback. The reported flag is shared by all report methods:
 * the first call that reaches the logger wins, and later calls are ignored until reset clears the
 * flag. Nothing is logged while the loaded logger is the stub.
 */
package com.brivirel.billing.stats;

import android.text.TextUtils;

import com.brivirel.android.module.Module;
import com.brivirel.android.module.ModuleLoader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import timber.log.Timber;

/**
 * Сбор данных о результатах проверок в рамках одного запуска приложения
 *
 */
public class VerificationStats {

    /**
     * Null until the first getLogger call, then reused for the life of the singleton.
     */
    private AnswersLogger logger;
    /**
     * Set by the first logResult call that passes its checks, and from then on blocks both later
     * result events and suspicious-token events until reset.
     */
    private boolean reported;

    private VerificationStats() {
    }

    public static VerificationStats getInstance() {
        return Holder.instance;
    }

    /**
     * Сброс всех данных
     */
    public void reset() {
        reported = false;
    }

    /**
     * Регистрация исключения
     * @param status Результат проверки
     * @param e Исключение
     */
    public void reportException(int status, Exception e) {
        // Only the exception's simple class name goes into fail_details, e.g. an IOException gives
        // "IOException"; the message is not sent.
        logResult(status, "exception", e.getClass().getSimpleName());
    }

    /**
     * Регистрация ошибки HTTP
     * @param status Результат проверки
     * @param response Ответ сервера
     */
    public void reportHttpError(int status, Response response) {
        logResult(status, "http_error", String.valueOf(response.code()));
    }

    /**
     * Регистрация ошибки сервера
     * @param status Результат проверки
     */
    public void reportServerError(int status) {
        report(status, "server_error");
    }

    /**
     * Регистрация ошибки невалидного хэша
     * @param status Результат проверки
     */
    public void reportInvalidHash(int status) {
        report(status, "invalid_hash");
    }

    /**
     * Регистрация отказа сервера
     * @param status Результат проверки
     * @param purchaseToken Чек
     */
    public void reportRejected(int status, String purchaseToken) {
        // The token event is sent before report sets reported, so the first rejection produces
        // both the token event and the result event.
        logSuspiciousToken(purchaseToken);
        report(status, "rejected_by_server");
    }

    /**
     * Регистрация успешной проверки
     */
    public void reportValid() {
        // Status 1 maps to "valid" in logResult, and with a null reason neither fail key is added.
        report(1, null);
    }

    private void report(int status, String failReason) {
        logResult(status, failReason, null);
    }

    private void logResult(int status, String failReason, String failDetails) {
        if(reported || !isLoggerActive() )
            return;

        // The flag is set before the event is built, so if logEvent throws, this cycle still
        // counts as reported and no second result is sent.
        reported = true;
        try{
            String result;
            switch (status) {
                case 0:
                    result = "cant_verify";
                    break;
                case 1:
                    result = "valid";
                    break;
                case 2:
                    result = "invalid";
                    break;
                // Any status other than 0, 1 or 2, e.g. -1, is logged as "unknown".
                default:
                    result = "unknown";
            }
            Map<String, String> params = new HashMap<>();
            params.put("result", result);
            // TextUtils.isEmpty treats null and "" alike, so calls through report, which pass null
            // details, produce only result and fail_reason.
            if(!TextUtils.isEmpty(failReason))
            params.put("fail_reason", failReason);
            if(!TextUtils.isEmpty(failDetails))
            params.put("fail_details", failDetails);

            getLogger().logEvent("Verification result", params);
        }catch (Exception e) {
            Timber.d(e);
        }
    }

    private void logSuspiciousToken(String purchaseToken) {
        if(reported || !isLoggerActive() )
            return;

        try {
            String tokenLength;
            // Sends only a bucket of the token length: e.g. a 15-character token gives "15
            // characters", a 40-character one "<50", and one of 50 or more "normal"; 15 and 24 are
            // tested before the "<50" case.
            if(purchaseToken == null)
                tokenLength = "null";

            else if(purchaseToken.length() == 15)
                tokenLength = "15 characters";

            else if(purchaseToken.length() == 24)
                tokenLength = "24 characters";

            else if(purchaseToken.length() < 50)
                tokenLength = "<50";

            else
                tokenLength = "normal";


            Map<String, String> params = new HashMap<>();
            params.put("Purchase token length", tokenLength);

            getLogger().logEvent("Hacking attempt", params);
        }catch (Exception e) {
            Timber.d(e);
        }
    }

    private AnswersLogger getLogger() {
        if(logger == null) {
            // The implementation is named by a string and loaded through ModuleLoader, with
            // AnswersLogger.Stub supplied as the fallback factory; isLoggerActive relies on isStub
            // to tell the two apart.
            logger = (AnswersLogger) new ModuleLoader()
                    .setModule(Module.Answers)
                    .setClassName("com.brivirel.billing.stats.AnswersLoggerImpl")
                    .setStubFactory(AnswersLogger.Stub::new)
                    .create();
        }
        return logger;
    }

    private boolean isLoggerActive() {
        return !getLogger().isStub();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees a single instance.
     */
    private static class Holder {
        private static final VerificationStats instance =
                new VerificationStats();
    }
}
