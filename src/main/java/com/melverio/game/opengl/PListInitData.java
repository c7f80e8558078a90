package com.melverio.game.opengl;

/**
 * An atlas image and the plist that lists its frames.
 */
public class PListInitData {

    final int resolutionId;
    final int folderId;
    final String imageName;
    final String confName;

    public PListInitData(int resolutionId, int folderId, String imageName, String confName) {
        this.resolutionId = resolutionId;
        this.folderId = folderId;
        this.imageName = imageName;
        this.confName = confName;
    }
}
