/*
 * Makes an android.graphics.Path serializable by recording every moveTo and lineTo as an action
 * object and replaying the list into the native path when an instance is read back. Only those two
 * operations are recorded, so only they survive a round trip.
 */
package app.editor.curve;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class CurvePath extends Path implements Serializable {

    /**
     * Fixed so streams written earlier stay readable after compatible class changes.
     */
    private static final long serialVersionUID = -5974912367682897467L;

    private ArrayList<PathAction> actions = new ArrayList<>();

    /**
     * Path is not Serializable, so deserialization builds an empty Path through its no-argument
     * constructor; this method refills it from the restored actions.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        for (PathAction action : actions) {
            if (action.getType().equals(PathAction.ActionType.MOVE_TO)) {
                // Calls super so the replay draws without appending to actions while the list is
                // being iterated.
                super.moveTo(action.getX(), action.getY());
            } else if (action.getType().equals(PathAction.ActionType.LINE_TO)) {
                super.lineTo(action.getX(), action.getY());
            }
        }
    }

    @Override
    public void lineTo(float x, float y) {
        actions.add(new LineToAction(x, y));
        super.lineTo(x, y);
    }

    @Override
    public void moveTo(float x, float y) {
        actions.add(new MoveToAction(x, y));
        super.moveTo(x, y);
    }

    public interface PathAction {
        ActionType getType();

        float getX();

        float getY();

        enum ActionType {
            LINE_TO,
            MOVE_TO
        }
    }

    /**
     * Inner, not static, so each action also refers to its enclosing CurvePath, which
     * serialization writes along with it.
     */
    public class MoveToAction implements PathAction, Serializable {

        private static final long serialVersionUID = -7198142191254133295L;

        private float x;
        private float y;

        public MoveToAction(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public PathAction.ActionType getType() {
            return PathAction.ActionType.MOVE_TO;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }
    }

    public class LineToAction implements PathAction, Serializable {
        private static final long serialVersionUID = 8307137961494172589L;

        private float x;
        private float y;

        public LineToAction(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public ActionType getType() {
            return PathAction.ActionType.LINE_TO;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }
    }
}
