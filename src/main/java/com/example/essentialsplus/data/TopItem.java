package com.example.essentialsplus.data;

/* One of an account's most valuable items; stored as is, read by no code here. */
public class TopItem
{
}
