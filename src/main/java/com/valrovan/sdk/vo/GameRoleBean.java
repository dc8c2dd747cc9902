/*
 * Immutable record of one game role: its type, role name, server id and level, all kept as
 * strings, set once by the constructor and only read back through the getters afterwards.
 */
package com.valrovan.sdk.vo;

/**
 * The game's role data. type "1" means the role was just created.
 */
public class GameRoleBean {
    private final String type;
    private final String rolename;
    private final String server_id;
    private final String level;

    public GameRoleBean(String type, String rolename, String server_id, String level) {
        this.type = type;
        this.rolename = rolename;
        this.server_id = server_id;
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getLevel() {
        return level;
    }
}
