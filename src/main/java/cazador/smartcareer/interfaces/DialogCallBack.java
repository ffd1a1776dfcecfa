package cazador.smartcareer.interfaces;

public interface DialogCallBack {

    /** type: 1 = camera, 2 = gallery. */
    void onComplete(int type);
}
