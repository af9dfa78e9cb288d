/*
 * Each moveTo, lineTo, quadTo and setLastPoint call is drawn into the Path and also written to
 * commands as a letter followed by its coordinates. load replays such text through the same
 * overrides, so the rebuilt path and its text match what was saved, and reset clears both
 * together. Only these four calls are written down; other Path methods change the drawn shape
 * without adding text.
 */
package app.editor.shape;

import android.graphics.Path;

import com.alibaba.fastjson.JSONObject;

/**
 * A Path that also records the moves and lines drawn into it as text ("M x y L x y ..."), so a
 * stroke can be saved under its key and redrawn from the saved text.
 */
public class PathSegment extends Path {
    public String key;
    public final StringBuilder commands = new StringBuilder();

    public PathSegment(String key) {
        this.key = key;
    }

    /**
     * Entries are separated by one space, and each float uses StringBuilder's float form. So
     * moveTo(1, 2) then lineTo(3, 4.5f) gives "M 1.0 2.0 L 3.0 4.5", the form load splits on
     * single spaces.
     */
    private void record(char command, float... values) {
        if (commands.length() > 0) {
            commands.append(' ');
        }
        commands.append(command);
        for (float value : values) {
            commands.append(' ').append(value);
        }
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        record('M', x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        record('L', x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);
        record('Q', x1, y1, x2, y2);
    }

    @Override
    public void setLastPoint(float x, float y) {
        super.setLastPoint(x, y);
        record('P', x, y);
    }

    @Override
    public void reset() {
        super.reset();
        commands.setLength(0);
    }

    /** Replaces the path by the commands saved under key in json. */
    public void load(JSONObject json) {
        // Clearing first keeps the replayed commands from being appended to old text; a missing or
        // empty entry leaves the path empty.
        reset();
        String text = json.getString(key);
        if (text == null || text.isEmpty()) {
            return;
        }
        String[] tokens = text.trim().split(" ");
        for (int i = 0; i < tokens.length; ) {
            // Each letter is followed by a fixed count of numbers, two for M, L and P and four for
            // Q, and i skips past them; a short or non-numeric list throws.
            char command = tokens[i++].charAt(0);
            switch (command) {
                case 'M':
                    moveTo(Float.parseFloat(tokens[i]), Float.parseFloat(tokens[i + 1]));
                    i += 2;
                    break;
                case 'L':
                    lineTo(Float.parseFloat(tokens[i]), Float.parseFloat(tokens[i + 1]));
                    i += 2;
                    break;
                case 'Q':
                    quadTo(Float.parseFloat(tokens[i]), Float.parseFloat(tokens[i + 1]),
                            Float.parseFloat(tokens[i + 2]), Float.parseFloat(tokens[i + 3]));
                    i += 4;
                    break;
                case 'P':
                    setLastPoint(Float.parseFloat(tokens[i]), Float.parseFloat(tokens[i + 1]));
                    i += 2;
                    break;
                default:
                    throw new IllegalArgumentException("unknown path command " + command);
            }
        }
    }
}
