package com.torbedor.eva.main.impl.provider

import com.torbedor.router.api.IProvider

/**
 * Registered for the pull-to-refresh pages of the main module; no page of this build asks it for
 * anything.
 */
class RefreshLayoutProvider : IProvider
