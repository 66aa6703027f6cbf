/*
 * Holds page-level settings read from a template: a default stroke colour and width, plus an
 * optional recognition area. TemplateParseHandler creates it at the page-attributes element and
 * fills it through the setters.
 */
package com.elnovex.enote.template;

public class PageAttributes {

    private RecognizeArea recognizeArea;

    private int defaultStrokeColor = STROKE_COLOR_NULL;

    private float defaultStrokeWidth = STROKE_WIDTH_NULL;


    public int getDefaultStrokeColor() {
        return defaultStrokeColor;
    }

    public void setDefaultStrokeColor(int defaultStrokeColor) {
        this.defaultStrokeColor = defaultStrokeColor;
    }

    public float getDefaultStrokeWidth() {
        return defaultStrokeWidth;
    }

    public void setDefaultStrokeWidth(float defaultStrokeWidth) {
        this.defaultStrokeWidth = defaultStrokeWidth;
    }

    public RecognizeArea getRecognizeArea() {
        return recognizeArea;
    }

    public void setRecognizeArea(RecognizeArea recognizeArea) {
        this.recognizeArea = recognizeArea;
    }

    /**
     * -1 marks a default the template did not set, and both stroke fields start with these values.
     */
    public static final int STROKE_COLOR_NULL = -1;

    public static final float STROKE_WIDTH_NULL = -1f;
}
