/*
 * Picture kinds; each name is its cache subfolder in FileUtils.getFilePath.
 */
package com.fenronix.lib.support.file;

public enum FileLocationMethod {
    avatar, avatar_large, avatar_small, diary, pic_forum_preview
}
