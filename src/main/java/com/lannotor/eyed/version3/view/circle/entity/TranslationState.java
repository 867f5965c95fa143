/*
 * Three constants whose ordinal() values follow declaration order: START 0, CENTER 1, END 2.
 */
package com.lannotor.eyed.version3.view.circle.entity;

public enum TranslationState {
    START,
    CENTER,
    END
}
