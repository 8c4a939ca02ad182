package com.brivirel.am3.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * When a spot may show its message, by user group: a rule per group, the "default" rule for the
 * others.
 */
public class Inventory {

    private final Map<String, Rule> rules = new HashMap<>();

    /**
     * Reads {"group": rule, ...}.
     */
    public static Inventory parse(JSONObject source) {
        Inventory inventory = new Inventory();
        Iterator<String> groups = source.keys();
        while (groups.hasNext()) {
            String group = groups.next();
            JSONObject rule = source.optJSONObject(group);
            if (rule != null) {
                inventory.rules.put(group, Rule.parse(rule));
            }
        }
        return inventory;
    }

    /**
     * The group's rule, else the "default" rule, else null.
     */
    public Rule getRule(String group) {
        Rule rule = group == null ? null : rules.get(group);
        return rule != null ? rule : rules.get("default");
    }

    /**
     * The conditions of a group: first for the first show, steps by show number (2, 3, ...) for
     * the later ones, fallback for shows with no step of their own.
     */
    public static class Rule {
        public Condition first;
        public Map<Integer, Condition> steps;
        public Condition fallback;

        /**
         * Reads {"first": condition, "steps": {"2": condition, ...}, "fallback": condition}; a
         * missing first condition allows the first show at once.
         */
        public static Rule parse(JSONObject source) {
            Rule rule = new Rule();
            JSONObject first = source.optJSONObject("first");
            rule.first = first != null ? Condition.parse(first) : new Condition();
            JSONObject steps = source.optJSONObject("steps");
            if (steps != null) {
                rule.steps = new HashMap<>();
                Iterator<String> keys = steps.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject step = steps.optJSONObject(key);
                    if (step != null) {
                        rule.steps.put(Integer.parseInt(key), Condition.parse(step));
                    }
                }
            }
            JSONObject fallback = source.optJSONObject("fallback");
            if (fallback != null) {
                rule.fallback = Condition.parse(fallback);
            }
            return rule;
        }
    }

    /**
     * sessions: sessions that must pass; days: days that must pass, or the window frequency is
     * counted in; frequency: the most shows in that window (1: one show per days).
     */
    public static class Condition {
        public int sessions;
        public int days;
        public int frequency;

        public static Condition parse(JSONObject source) {
            Condition condition = new Condition();
            condition.sessions = source.optInt("sessions");
            condition.days = source.optInt("days");
            condition.frequency = source.optInt("frequency");
            return condition;
        }
    }
}
