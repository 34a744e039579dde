package hec.util.awaitable;

public class TaskWrapper
{
}
