package com.quarolin.v1.iualarm.recommandapp;

/**
 * A recommended app: its code and name for the click count, a background drawable and its store
 * package.
 */
public class RecommandApp {
    private String code;
    private String name;
    private int background;
    private String playStorePackageName;

    /**
     * Values are held as given; nothing here checks them.
     */
    public RecommandApp(String code, String name, int background, String playStorePackageName) {
        this.code = code;
        this.name = name;
        this.background = background;
        this.playStorePackageName = playStorePackageName;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getBackground() {
        return background;
    }

    public String getPlayStorePackageName() {
        return playStorePackageName;
    }
}
