/*
 * Runs at most one command at a time and chains commands by their outcomes. submit drops a command
 * while another is running. dispatch marks the command running and executes it when processing is
 * not paused, a user session is active and the AdHandler for its type allows it; otherwise it
 * holds the command in the state if it is holdable, or drops it. The command stays marked until
 * ProcessorCallback gets its result, which records shown ads, re-dispatches failures flagged for
 * hold, and asks the CommandFactory for a follow-up after an auction success or some failures.
 * State changes are observed only for logging.
 */
package com.brivirel.ads.advertiser.interhelper2.processor;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.command.Command;
import com.brivirel.ads.advertiser.interhelper2.command.CommandFactory;
import com.brivirel.ads.advertiser.interhelper2.command.CommandListener;
import com.brivirel.ads.advertiser.interhelper2.processor.handler.AdHandler;
import com.brivirel.ads.advertiser.interhelper2.handler.AdHandlerFactory;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class observes for state changes and invokes specified command according to a state
 */
public class CommandProcessor implements Observer {

    private ProcessorState state;
    private AdHandlerFactory registry;
    private CommandFactory factory;
    /**
     * Non-null from dispatch until the command reports back, is skipped or is held; submit checks
     * it to refuse overlapping commands.
     */
    private AtomicReference<Command> runningCommand;
    private CommandListener callback;

    public CommandProcessor(ProcessorState state, AdHandlerFactory registry, CommandFactory commandFactory) {
        this.state = state;
        this.state.addObserver(this);
        this.registry = registry;
        this.factory = commandFactory;

        this.runningCommand = new AtomicReference<>(null);
        this.callback = new ProcessorCallback();
    }

    public void submit(String eventName, Command command) {
        Command running = runningCommand.get();
        if (running != null) {
            InterHelperLogger.debug("[CommandProcessor] can't process [command = %s] - command %s in progress",
                    command.getType(), running.getType());
        } else {
            dispatch(eventName, command);
        }
    }

    /**
     * The callback also calls this to chain commands, so the follow-up replaces the finished
     * command as the running one.
     */
    private void dispatch(String eventName, Command command) {
        runningCommand.set(command);

        // The handler is created on every dispatch but is consulted only when the state allows
        // running.
        final AdHandler handler = registry.create(command.getType(), state, eventName);
        if (!state.isPaused() && state.isUserSessionActive()) {
            if (handler.isAllowed()) {
                InterHelperLogger.debug("[CommandProcessor] process [command = %s, event = %s]", command.getType(), eventName);
                // Returns with the command still marked running; the callback later clears it or
                // replaces it.
                command.execute(eventName, callback);
                return;
            } else {
                InterHelperLogger.debug("[CommandProcessor] can't process [command = %s, event = %s] - skip",
                        command.getType(), eventName);
            }
        } else {
            if (command.isHoldable()) {
                InterHelperLogger.debug("[CommandProcessor] State is [paused = %b, hasActiveUserSession = %b] - hold [command = %s]",
                        state.isPaused(), state.isUserSessionActive(), command.getType());
                // Storing the held command notifies the state's observers, including this
                // processor.
                state.setHeldCommand(command);
            } else {
                InterHelperLogger.debug("[CommandProcessor] State is [paused = %b, hasActiveUserSession = %b] - can't hold [command = %s]",
                        state.isPaused(), state.isUserSessionActive(), command.getType());
            }
        }
        // Reached on skip or hold, so the next submit is accepted.
        runningCommand.set(null);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ProcessorState) {
            state = (ProcessorState) o;
            InterHelperLogger.debug("[CommandProcessor] received State change");
            InterHelperLogger.logState(state);
        }
    }

    private class ProcessorCallback implements CommandListener {

        @Override
        public void onSuccess(Command command, Map<String, Object> params) {
            InterHelperLogger.debug("[CommandProcessor] success [command = %s, params = %s]", command.getType(), params.toString());
            // Requires PARAM_EVENT_NAME in params, or toString() throws NullPointerException.
            String eventName = params.get(Command.PARAM_EVENT_NAME).toString();
            switch (command.getType()) {
                case CUSTOM_SPOT:
                    state.recordAdShown();
                    break;

                case AUCTION:
                    // An auction result is not counted as a shown ad; the factory turns its winner
                    // params into the next command, and the early return skips clearing the
                    // running command.
                    dispatch(eventName, factory.resolveFallback(state, command, params));
                    return;

                case ADS_AM3G:
                    state.recordAdShown();
                    // Besides counting the ad, marks the Am3 message as shown; each of these calls
                    // notifies observers.
                    state.setAdsAppMessageShown(true);
                    break;

                case AUCTION_INTERSTITIAL:
                    state.recordAdShown();
                    break;

                case REGULAR_INTERSTITIAL:
                    state.recordAdShown();
                    break;

                default:
                    throw new IllegalArgumentException("unknown command type");
            }
            runningCommand.set(null);
        }

        @Override
        public void onFailure(Command command, Map<String, Object> params) {
            InterHelperLogger.debug("[CommandProcessor] fail [command = %s, params = %s]", command.getType(), params.toString());
            String eventName = params.get(Command.PARAM_EVENT_NAME).toString();

            // Example: an interstitial stopped because the session was inactive sets hold to true,
            // and re-dispatching it while the state still blocks it stores it as the held command;
            // a failure without the flag falls through to the switch.
            final boolean hold = params.containsKey(Command.PARAM_HOLD) && (Boolean) params.get(Command.PARAM_HOLD);
            if (hold) {
                dispatch(eventName, command);
                return;
            }

            // Custom spot and auction interstitial failures fall back to another command; auction,
            // Am3 message and regular interstitial failures end the chain and free the processor.
            switch (command.getType()) {
                case CUSTOM_SPOT:
                    dispatch(eventName, factory.resolveFallback(state, command, params));
                    return;

                case AUCTION:
                    // do nothing
                    break;

                case ADS_AM3G:
                    // do nothing
                    break;

                case AUCTION_INTERSTITIAL:
                    dispatch(eventName, factory.resolveFallback(state, command, params));
                    return;

                case REGULAR_INTERSTITIAL:
                    // do nothing
                    break;

                default:
                    throw new IllegalArgumentException("unknown command type");
            }
            runningCommand.set(null);
        }
    }
}
