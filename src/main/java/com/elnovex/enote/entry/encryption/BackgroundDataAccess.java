/*
 * Keeps the thumbnail beside a page file in step with that page's password. encryptThumbFor
 * scrambles a plain PNG thumbnail and decryptThumbFor restores it, both through CryptoUtils. A
 * password that holds a CJK ideograph is not used for thumbnails: the thumbnail is deleted and
 * both methods return false.
 */
package com.elnovex.enote.entry.encryption;

import com.elnovex.enote.shared.encryption.utils.CryptoUtils;
import com.elnovex.enote.shared.encryption.utils.PathDef;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackgroundDataAccess {

    public static boolean encryptThumbFor(File pageFile,String password) {

        File thumb = PathDef.getRelatedThumbFile(pageFile);
        if (isContainChinese(password)) {
            if (thumb.exists()) {
                thumb.delete();
            }
            return false;
        }
        boolean isShowThumb = false;
        // Only a thumbnail that still reads as a plain PNG is encrypted; one that is already
        // encrypted leaves the result false.
        if (thumb.exists() && CryptoUtils.isNormalPng(thumb)) {
            isShowThumb = CryptoUtils.encryptPng(thumb,password);
        }
        return isShowThumb;
    }

    public static boolean decryptThumbFor(File pageFile,String password) {
        File thumb = PathDef.getRelatedThumbFile(pageFile);
        if (isContainChinese(password)) {
            if (thumb.exists()) {
                thumb.delete();
            }
            return false;
        }

        boolean isShowThumb = false;
        if (!thumb.exists()) {
            return isShowThumb;
        }
        // A thumbnail that is already a plain PNG needs no work and counts as shown.
        if (CryptoUtils.isNormalPng(thumb)) {
            isShowThumb = true;
        } else {
            isShowThumb = CryptoUtils.decryptPng(thumb,password);
        }
        return isShowThumb;
    }

    public static boolean isContainChinese(String str) {
        // Matches any one character in U+4E00..U+9FA5, a range of CJK unified ideographs; str must
        // not be null, since Pattern.matcher throws on null.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

}
