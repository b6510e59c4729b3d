package norvania.photoeditor.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Data kept for one editing session; cleared when the editor opens a new photo.
 */
public class TempDataContainer {
    private static TempDataContainer instance;
    private final Map<String, Object> data = new HashMap<>();

    public static synchronized TempDataContainer getInstance() {
        if (instance == null) {
            instance = new TempDataContainer();
        }
        return instance;
    }

    public void clear() {
        data.clear();
    }
}
