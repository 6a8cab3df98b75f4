package com.torbedor.base.provider

/** COLD: a new process; HOT: back to a running one. */
enum class AppStartType {
    COLD, HOT
}
