package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.entities;

/**
 * List element type of the result screen; it carries no data.
 */
public class TKNFilterEntity {
}
