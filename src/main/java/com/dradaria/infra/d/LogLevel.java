package com.dradaria.infra.d;

/**
 * Log levels, declared from least to most severe. Logger compares their ordinals.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
