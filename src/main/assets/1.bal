# Layout "1" for ActivityWrapper.LoadLayout: one view a line: <ViewType> <name> <left> <top> <width> <height> (dip).
# Each binds to main's field _<name> and raises <name>_click. These two only carry state: they take no room.
Button btnDownload 0 0 0 0
Button OUI 0 0 0 0
