package com.dorlebex.network.repo
