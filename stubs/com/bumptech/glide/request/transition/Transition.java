/** Stand-in for Glide's Transition: a marker; this replacement never animates. */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
