package cz.dorvezo.cloudsoftphone.chime.role

import cz.dorvezo.ali.JNI

/**
 * Role of a meeting participant; [role] is the role's name as the service writes it.
 */
@JNI
enum class UserRole(val role: String) {
    OWNER("owner"),
    MODERATOR("moderator"),
    AUTHORIZED_USER("authorized_user"),
}
