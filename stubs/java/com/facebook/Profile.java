// Stand-in for the Facebook SDK class of the same name (only the members this project calls).
package com.facebook;

/**
 * Public profile of the signed-in user; set by LoginManager after a successful sign-in.
 */
public final class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
