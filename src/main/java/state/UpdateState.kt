package state

object UpdateState {
    @Volatile
    var isUpdating = false
}
