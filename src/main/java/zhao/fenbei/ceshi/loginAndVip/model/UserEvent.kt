package zhao.fenbei.ceshi.loginAndVip.model

/** Posted by UserManager whenever the signed-in user changes. */
class UserEvent
