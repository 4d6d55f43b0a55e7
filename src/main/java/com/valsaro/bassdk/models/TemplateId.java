package com.valsaro.bassdk.models;

import android.content.Context;

import com.valsaro.commonssdk.utils.BasUtils;

/**
 * E-mail template sent after a biometric registration is created, changed or deleted. The name is
 * sent as the request's process; the face variants are picked on a device whose preferred
 * biometric is the face.
 */
public enum TemplateId {
    BIO_AUTH_CREATION,
    BIO_AUTH_CHANGE,
    BIO_AUTH_DELETE,
    FACE_AUTH_CREATION,
    FACE_AUTH_CHANGE,
    FACE_AUTH_DELETE;

    private static boolean isFace(Context context) {
        return BasUtils.BiometryType.FaceId.toString().equals(BasUtils.getPreferredBioMetricType(context));
    }

    public static TemplateId getBioTemplateCreation(Context context) {
        return isFace(context) ? FACE_AUTH_CREATION : BIO_AUTH_CREATION;
    }

    public static TemplateId getBioTemplateChange(Context context) {
        return isFace(context) ? FACE_AUTH_CHANGE : BIO_AUTH_CHANGE;
    }

    public static TemplateId getBioTemplateDelete(Context context) {
        return isFace(context) ? FACE_AUTH_DELETE : BIO_AUTH_DELETE;
    }
}
