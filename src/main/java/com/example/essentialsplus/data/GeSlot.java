package com.example.essentialsplus.data;

/* A Grand Exchange offer slot; stored as is, read by no code here. */
public class GeSlot
{
}
