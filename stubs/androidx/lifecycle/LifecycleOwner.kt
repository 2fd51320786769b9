// Stand-in for androidx.lifecycle's LifecycleOwner (Google's repository only): what a camera is
// bound to.
package androidx.lifecycle

interface LifecycleOwner
