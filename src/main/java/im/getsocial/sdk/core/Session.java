/*
 * Keeps one shared, process-wide session that holds at most one entity per entity type, such as
 * the signed-in user.
 */
package im.getsocial.sdk.core;

import java.util.EnumMap;
import java.util.Map;

/**
 * The entities of the current session, such as the signed-in user.
 */
public class Session {

    public interface Entity {

        enum Type {
            USER
        }

        String getGuid();
    }

    private static final Session instance = new Session();
    private final Map<Entity.Type, Entity> entities = new EnumMap<>(Entity.Type.class);

    public static Session getInstance() {
        return instance;
    }

    public Entity get(Entity.Type type) {
        return entities.get(type);
    }

    /**
     * Package-private, so only code in this package can replace an entity; get returns null for a
     * type never set.
     */
    void set(Entity.Type type, Entity entity) {
        entities.put(type, entity);
    }
}
