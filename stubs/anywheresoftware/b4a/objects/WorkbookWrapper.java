// Stand-in for B4A's jExcel library wrappers, on jxl: read a workbook's sheet, write a formatted workbook.
package anywheresoftware.b4a.objects;

import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class WorkbookWrapper extends AbsObjectWrapper<Workbook> {
    public void Initialize(String dir, String fileName) throws Exception {
        try (InputStream in = File.OpenInput(dir, fileName)) {
            setObject(Workbook.getWorkbook(in));
        }
    }

    public SheetWrapper GetSheet(int index) {
        SheetWrapper sheet = new SheetWrapper();
        sheet.setObject(getObject().getSheet(index));
        return sheet;
    }

    public static class SheetWrapper extends AbsObjectWrapper<Sheet> {
        public int getColumnsCount() {
            return getObject().getColumns();
        }

        public int getRowsCount() {
            return getObject().getRows();
        }

        public String GetCellValue(int column, int row) {
            return getObject().getCell(column, row).getContents();
        }
    }

    public static class WritableWorkbookWrapper extends AbsObjectWrapper<WritableWorkbook> {
        public void Initialize(String dir, String fileName) throws Exception {
            setObject(Workbook.createWorkbook(new java.io.File(dir, fileName)));
        }

        public WritableSheetWrapper AddSheet(String name, int index) {
            WritableSheetWrapper sheet = new WritableSheetWrapper();
            sheet.setObject(getObject().createSheet(name, index));
            return sheet;
        }

        public void Write() throws Exception {
            getObject().write();
        }

        public void Close() throws Exception {
            getObject().close();
        }
    }

    public static class WritableSheetWrapper extends AbsObjectWrapper<WritableSheet> {
        public void AddCell(WritableCell cell) throws Exception {
            getObject().addCell(cell);
        }

        public void SetColumnWidth(int column, int width) {
            getObject().setColumnView(column, width);
        }

        /** The height in points. */
        public void SetRowHeight(int row, float height) throws Exception {
            getObject().setRowView(row, (int) (height * 20));
        }
    }

    public static class WritableCellFormatWrapper extends AbsObjectWrapper<WritableCellFormat> {
        public static final WritableFont.FontName FONT_ARIAL = WritableFont.ARIAL;
        public static final Colour COLOR_GREEN = Colour.GREEN, COLOR_BLACK = Colour.BLACK, COLOR_BLUE = Colour.BLUE,
                COLOR_GREY_25_PERCENT = Colour.GREY_25_PERCENT;
        public static final Alignment HALIGN_CENTRE = Alignment.CENTRE;
        public static final VerticalAlignment VALIGN_CENTRE = VerticalAlignment.CENTRE;
        public static final Border BORDER_ALL = Border.ALL, BORDER_BOTTOM = Border.BOTTOM;
        public static final BorderLineStyle BORDER_STYLE_MEDIUM = BorderLineStyle.MEDIUM,
                BORDER_STYLE_THICK = BorderLineStyle.THICK;

        public void Initialize() {
            setObject(new WritableCellFormat());
        }

        public void Initialize2(WritableFont.FontName font, int size, boolean bold, boolean underline, boolean italic,
                Colour colour) throws Exception {
            setObject(new WritableCellFormat(new WritableFont(font, size, bold ? WritableFont.BOLD : WritableFont.NO_BOLD,
                    italic, underline ? UnderlineStyle.SINGLE : UnderlineStyle.NO_UNDERLINE, colour)));
        }

        public void setHorizontalAlignment(Alignment alignment) throws Exception {
            getObject().setAlignment(alignment);
        }

        public void setVertivalAlignment(VerticalAlignment alignment) throws Exception {
            getObject().setVerticalAlignment(alignment);
        }

        public void SetBorder(Border border, BorderLineStyle style, Colour colour) throws Exception {
            getObject().setBorder(border, style, colour);
        }

        public void setBackgroundColor(Colour colour) throws Exception {
            getObject().setBackground(colour);
        }
    }

    public static class WritableCellWrapper extends AbsObjectWrapper<WritableCell> {
        public void InitializeText(int column, int row, String text) {
            setObject(new Label(column, row, text));
        }

        public void SetCellFormat(WritableCellFormatWrapper format) {
            getObject().setCellFormat(format.getObject());
        }
    }
}
