package app.storehelper.ovalscorner

/** Confirmed save of the changed profile fields. */
internal class UpdateDataIfChangedAction(private val profile: UserProfile) : () -> Unit {
    /**
     * Wraps the save so a dialog can take it as a () -> Unit action.
     */
    override fun invoke() = profile.updateUserInformation()
}
